/*
 * Tests stacks against Better Combat's weapon registry and shuts itself off after the first lookup
 * that throws, so a failing registry logs only once.
 */
package dev.evvitia.compat.bettercombat;

import com.mojang.logging.LogUtils;

import java.util.function.Predicate;

import net.bettercombat.logic.WeaponRegistry;
import net.minecraft.world.item.ItemStack;

import org.slf4j.Logger;

/** A stack is a weapon when Better Combat's WeaponRegistry has attributes for it. The first
 * failing lookup disables the check for good. */
public final class BetterCombatWeapons implements Predicate<ItemStack> {
    private static final Logger LOG = LogUtils.getLogger();
    /**
     * Never reset: after one failure every later test returns false without calling the registry.
     */
    private boolean broken;

    private BetterCombatWeapons() {}

    public static Predicate<ItemStack> create() {
        return new BetterCombatWeapons();
    }

    @Override
    public boolean test(ItemStack stack) {
        if (broken) {
            return false;
        }
        try {
            return WeaponRegistry.getAttributes(stack) != null;
        } catch (LinkageError | RuntimeException e) {
            // Linkage errors and runtime exceptions are both caught, so a missing or changed
            // registry class becomes a plain false instead of a crash.
            broken = true;
            LOG.warn("Better Combat weapon lookup failed, its weapons are treated as plain items (use the evvitia:own_hand tag): {}",
                    e.toString());
            return false;
        }
    }
}
