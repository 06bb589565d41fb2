package dev.evvitia.compat;

import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * Curios not installed: no back slot to answer for, everything comes
 * back empty.
 */
public final class NoBackSlot implements BackSlot {
    public static final NoBackSlot INSTANCE = new NoBackSlot();

    private NoBackSlot() {
    }

    @Override
    public ItemStack find(LivingEntity entity, Predicate<ItemStack> filter) {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean insert(LivingEntity entity, ItemStack stack) {
        return false;
    }
}
