/*
 * Binds each rig tier to live config entries for reach, air factor, throw speed and grab mass cap.
 * Every getter reads its entry through EvvitiaConfig.value on each call instead of caching a
 * number, so a changed config value shows up on the next read.
 */
package dev.evvitia.rig;

import dev.evvitia.config.EvvitiaConfig;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.common.ModConfigSpec;

/** The rig tiers. Reach, air factor, throw speed and grab mass cap are read
 *  from config; the repair material is fixed per tier. */
public enum RigTier {
    /**
     * COPPER passes null for its air factor, so airFactor() falls back to 1 for it while NETHERITE
     * reads its configured factor.
     */
    COPPER(EvvitiaConfig.REACH_COPPER, null, EvvitiaConfig.GRAB_THROW_SPEED_COPPER, EvvitiaConfig.GRAB_MASS_CAP_COPPER),
    NETHERITE(EvvitiaConfig.REACH_NETHERITE, EvvitiaConfig.AIR_NETHERITE_FACTOR, EvvitiaConfig.GRAB_THROW_SPEED_NETHERITE, EvvitiaConfig.GRAB_MASS_CAP_NETHERITE);

    private final ModConfigSpec.DoubleValue reach;
    /** Null for a tier without its own air factor. */
    private final ModConfigSpec.DoubleValue airFactor;
    private final ModConfigSpec.DoubleValue throwSpeed;
    private final ModConfigSpec.DoubleValue massCap;

    RigTier(ModConfigSpec.DoubleValue reach, ModConfigSpec.DoubleValue airFactor,
            ModConfigSpec.DoubleValue throwSpeed, ModConfigSpec.DoubleValue massCap) {
        this.reach = reach;
        this.airFactor = airFactor;
        this.throwSpeed = throwSpeed;
        this.massCap = massCap;
    }

    public double reach() {
        return EvvitiaConfig.value(this.reach);
    }

    /** The repair ingredient for this tier. */
    public Item repairItem() {
        // Any tier other than COPPER falls through to the netherite ingot, so a new tier would get
        // netherite unless this test changes.
        return this == COPPER ? Items.COPPER_INGOT : Items.NETHERITE_INGOT;
    }

    /** The air factor at this tier; 1 when the tier has none configured. */
    public double airFactor() {
        // The null test must come first, since a tier without an air entry has nothing for the
        // config to read.
        return this.airFactor == null ? 1.0 : EvvitiaConfig.value(this.airFactor);
    }

    /** Thrown-grab launch speed. */
    public double throwSpeed() {
        return EvvitiaConfig.value(this.throwSpeed);
    }

    /** Grab mass cap. */
    public double massCap() {
        return EvvitiaConfig.value(this.massCap);
    }
}
