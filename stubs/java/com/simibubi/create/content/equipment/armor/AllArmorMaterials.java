/* Stand-in for Create's AllArmorMaterials: the copper diving armor material. */
package com.simibubi.create.content.equipment.armor;

import com.simibubi.create.Create;

import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;

public class AllArmorMaterials {
    public static final Holder<ArmorMaterial> COPPER = Holder.direct(new ArmorMaterial(
            Map.of(ArmorItem.Type.BOOTS, 1, ArmorItem.Type.LEGGINGS, 2, ArmorItem.Type.CHESTPLATE, 3, ArmorItem.Type.HELMET, 2),
            7, SoundEvents.ARMOR_EQUIP_GOLD, () -> Ingredient.of(Items.COPPER_INGOT),
            List.of(new ArmorMaterial.Layer(Create.asResource("copper_diving"))), 0f, 0f));
}
