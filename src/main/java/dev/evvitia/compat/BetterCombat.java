/*
 * Tells whether a stack is a Better Combat weapon through a predicate chosen once, on first use,
 * in a nested holder.
 */
package dev.evvitia.compat;

import dev.evvitia.compat.bettercombat.BetterCombatWeapons;

import java.util.function.Predicate;

import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;

/** Whether a stack is a Better Combat weapon; always false when Better Combat is not loaded. */
public final class BetterCombat {
    private BetterCombat() {}

    public static boolean weapon(ItemStack stack) {
        // The emptiness check runs first, so an empty stack never triggers selection of the
        // predicate.
        return !stack.isEmpty() && Holder.WEAPON.test(stack);
    }

    private static final class Holder {
        /**
         * Only when the mod list reports Better Combat is the registry-backed predicate built;
         * otherwise every stack is answered false for the rest of the run.
         */
        private static final Predicate<ItemStack> WEAPON =
                ModList.get() != null && ModList.get().isLoaded("bettercombat")
                        ? BetterCombatWeapons.create() : s -> false;
    }
}
