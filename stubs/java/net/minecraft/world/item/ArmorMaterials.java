/* Stand-in for Minecraft's ArmorMaterials: the game's armor materials the mod names. */
package net.minecraft.world.item;

import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.crafting.Ingredient;

public final class ArmorMaterials {
    private ArmorMaterials() {}

    /**
     * The defense map has no body-armor entry here, unlike Minecraft's netherite material, which
     * also gives body armor a value.
     */
    public static final Holder<ArmorMaterial> NETHERITE = register("netherite", new ArmorMaterial(
            Map.of(ArmorItem.Type.BOOTS, 3, ArmorItem.Type.LEGGINGS, 6, ArmorItem.Type.CHESTPLATE, 8, ArmorItem.Type.HELMET, 3),
            15, SoundEvents.ARMOR_EQUIP_NETHERITE, () -> Ingredient.of(Items.NETHERITE_INGOT),
            List.of(new ArmorMaterial.Layer(ResourceLocation.withDefaultNamespace("netherite"))), 3.0f, 0.1f));

    private static Holder<ArmorMaterial> register(String name, ArmorMaterial material) {
        return BuiltInRegistries.ARMOR_MATERIAL.wrapAsHolder(
                Registry.register(BuiltInRegistries.ARMOR_MATERIAL, ResourceLocation.withDefaultNamespace(name), material));
    }
}
