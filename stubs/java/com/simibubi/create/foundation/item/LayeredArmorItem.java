/* Stand-in for Create's LayeredArmorItem: armor drawn from per-layer textures. */
package com.simibubi.create.foundation.item;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public interface LayeredArmorItem {
    String getArmorTextureLocation(LivingEntity entity, EquipmentSlot slot, ItemStack stack, int layer);
}
