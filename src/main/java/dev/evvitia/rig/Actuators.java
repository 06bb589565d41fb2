/*
 * Reads and writes the Actuators state as presence-only data components on a Tentacle Rig stack.
 * ACTUATORS marks the arms as installed, and ACTUATORS_FURLED marks them as furled. The
 * LivingEntity overloads resolve the worn stack through WornRig and delegate to the stack
 * versions. limp and ready add the RigAir air check, and the cost methods pass the worn rig to
 * RigAir. furl and fit are the only writers.
 */
package dev.evvitia.rig;

import dev.evvitia.registry.EvvitiaDataComponents;

import net.minecraft.util.Unit;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Shared predicates for the Octo Arms actuators: fitted, furled, on, limp and
 * ready, plus the air costs of the worn rig.
 */
public final class Actuators {
    private Actuators() {}

    /**
     * Is {@code rig} a Tentacle Rig with Actuators installed? Does not check
     * whether the rig is worn.
     *
     * @return true when {@code rig} is a {@link TentacleRigItem} carrying an
     *     installed Actuators component
     */
    public static boolean fitted(ItemStack rig) {
        // Only the presence of each component matters. The stored value is always Unit.INSTANCE
        // and is never read.
        return rig.getItem() instanceof TentacleRigItem
                && rig.has(EvvitiaDataComponents.ACTUATORS.get());
    }

    /** Is the rig worn by {@code entity} fitted with Actuators? */
    public static boolean fitted(LivingEntity entity) {
        return fitted(WornRig.of(entity).stack());
    }

    /** Fitted, with the arms furled. */
    public static boolean furled(ItemStack rig) {
        // Because fitted is required, a furled flag on a stack without Actuators reads as neither
        // furled nor on.
        return fitted(rig) && rig.has(EvvitiaDataComponents.ACTUATORS_FURLED.get());
    }

    public static boolean furled(LivingEntity entity) {
        return furled(WornRig.of(entity).stack());
    }

    /** Fitted and not furled. */
    public static boolean on(ItemStack rig) {
        return fitted(rig) && !rig.has(EvvitiaDataComponents.ACTUATORS_FURLED.get());
    }

    public static boolean on(LivingEntity entity) {
        return on(WornRig.of(entity).stack());
    }

    /** Sets or clears the furled flag; returns false when no Actuators are fitted. */
    public static boolean furl(ItemStack rig, boolean furled) {
        if (!fitted(rig)) return false;
        // Both branches modify the caller's stack in place, with no copy.
        if (furled) rig.set(EvvitiaDataComponents.ACTUATORS_FURLED.get(), Unit.INSTANCE);
        else rig.remove(EvvitiaDataComponents.ACTUATORS_FURLED.get());
        return true;
    }

    /** A single-item copy of {@code rig} with Actuators installed. */
    public static ItemStack fit(ItemStack rig) {
        // The input stays untouched, and the result always has a count of 1, even when made from a
        // stack of 16.
        ItemStack out = rig.copyWithCount(1);
        out.set(EvvitiaDataComponents.ACTUATORS.get(), Unit.INSTANCE);
        return out;
    }

    /** The throw speed of the rig's tier, or 0 for any other item. */
    public static double throwSpeed(ItemStack rig) {
        // A stack without a rig reports 0, so callers can multiply by the speed without a separate
        // check.
        return rig.getItem() instanceof TentacleRigItem item ? item.tier().throwSpeed() : 0.0;
    }

    /** On, but without air. */
    public static boolean limp(Player player) {
        // limp and ready are mutually exclusive, and both are false when the arms are unfitted or
        // furled.
        return on(player) && !RigAir.has(player);
    }

    /** On, with air. */
    public static boolean ready(Player player) {
        return on(player) && RigAir.has(player);
    }

    /** Air cost of a far use for the worn rig. */
    public static double farUseCost(Player player) {
        return RigAir.farUseCost(RigAir.worn(player));
    }

    /** Air drawn per tick while grabbing, for the worn rig. */
    public static double grabPerTick(Player player) {
        return RigAir.grabPerTick(RigAir.worn(player));
    }

    /** Air cost of a throw for the worn rig. */
    public static double throwCost(Player player) {
        return RigAir.throwCost(RigAir.worn(player));
    }
}
