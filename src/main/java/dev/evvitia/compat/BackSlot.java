package dev.evvitia.compat;

import dev.evvitia.compat.curios.CuriosBackSlot;

import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;

/**
 * How a Rig in the Curios back slot meets the rest of the mod: Air,
 * Reach and the Rig Settings have no business caring where a Rig is
 * carried.
 */
public interface BackSlot {

    static BackSlot get() {
        return Holder.INSTANCE;
    }

    /** Picks the implementation now, wiring up the Curios listeners when Curios is loaded. */
    static void init() {
        get();
    }

    /** First stack on entity's back slot the filter accepts, else EMPTY. */
    ItemStack find(LivingEntity entity, Predicate<ItemStack> filter);

    /** Put the stack on entity's back slot. False when no back slot takes it. */
    boolean insert(LivingEntity entity, ItemStack stack);

    // Loaded on demand, so Curios classes are only touched when the
    // Curios mod is present
    final class Holder {
        private static final BackSlot INSTANCE = ModList.get() != null && ModList.get().isLoaded("curios")
                ? curios()
                : NoBackSlot.INSTANCE;

        private Holder() {
        }

        private static BackSlot curios() {
            return CuriosBackSlot.create();
        }
    }
}
