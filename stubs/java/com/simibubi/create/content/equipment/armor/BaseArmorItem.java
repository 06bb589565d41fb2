/* Stand-in for Create's BaseArmorItem: single-stack armor that knows its texture location. */
package com.simibubi.create.content.equipment.armor;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;

public class BaseArmorItem extends ArmorItem {
    protected final ResourceLocation textureLoc;

    public BaseArmorItem(Holder<ArmorMaterial> material, ArmorItem.Type type, Properties properties, ResourceLocation textureLoc) {
        super(material, type, properties.stacksTo(1));
        this.textureLoc = textureLoc;
    }
}
