/*
 * Defines every server-wide number and rule of the Rig (Reach, top Speed, Air costs, Grab limits
 * and mass curves, Throw and Impact damage, Crawl, enchantment strengths, Sable and Curios
 * switches) as one ModConfigSpec built when the class loads. The static block walks a single
 * builder through nested sections, and each field keeps its own handle. Callers read any handle
 * through the value overloads, which return the declared default instead of throwing while the
 * config is not loaded.
 */
package dev.evvitia.config;

import dev.evvitia.rig.GrabDeny;

import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Every number and rule of the mod in one spec. Read it with {@link #value}, which falls back to the default while the
 * config is not loaded.
 */
public final class EvvitiaConfig {

    /**
     * Built only after every field below is defined, at the end of the static initializer.
     */
    public static final ModConfigSpec SPEC;

    // ---- Reach -------------------------------------------------------------------------------
    public static final ModConfigSpec.DoubleValue REACH_COPPER;
    public static final ModConfigSpec.DoubleValue REACH_NETHERITE;

    // ---- Speed -------------------------------------------------------------------------------
    public static final ModConfigSpec.DoubleValue SPEED_MAX;
    /**
     * A boolean switch with no range; its default is on.
     */
    public static final ModConfigSpec.BooleanValue SPEED_CHECK;

    // ---- Air ---------------------------------------------------------------------------------
    public static final ModConfigSpec.DoubleValue AIR_IDLE;
    public static final ModConfigSpec.DoubleValue AIR_MOVE;
    public static final ModConfigSpec.DoubleValue AIR_CLIMB;
    /**
     * The lower bound 0.0 is allowed, so this factor can be set to zero; the default 0.5 is half
     * the Copper rate.
     */
    public static final ModConfigSpec.DoubleValue AIR_NETHERITE_FACTOR;
    /**
     * The bound starts at 1.0, so a Rig never holds less than a Backtank of the same Capacity; the
     * default 2.0 doubles it.
     */
    public static final ModConfigSpec.DoubleValue AIR_CAPACITY_FACTOR;
    public static final ModConfigSpec.DoubleValue AIR_FAR_USE;
    public static final ModConfigSpec.DoubleValue AIR_GRAB;
    public static final ModConfigSpec.DoubleValue AIR_THROW;
    public static final ModConfigSpec.DoubleValue AIR_DUAL_WIELD;

    // ---- Dual Wield --------------------------------------------------------------------------
    public static final ModConfigSpec.BooleanValue DUAL_WIELD;

    // ---- Far Use -----------------------------------------------------------------------------
    public static final ModConfigSpec.BooleanValue FAR_USE_PLAYERS;

    // ---- Grab --------------------------------------------------------------------------------
    public static final ModConfigSpec.BooleanValue GRAB_TAMED_OTHERS;
    public static final ModConfigSpec.BooleanValue GRAB_SHIPS;
    /**
     * Held as a list of strings in the modid:entity or modid:* form rather than as entity types.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> GRAB_DENIED;
    /**
     * Stored in hearts, where 1 heart is 2 health, so the default 50 stands for 100 max health; 0
     * turns the limit off.
     */
    public static final ModConfigSpec.DoubleValue GRAB_MAX_HEARTS;
    /**
     * Both mass caps accept 0 up to 1,000,000 Sable mass; the defaults are 2,000 for Copper and
     * 6,000 for Netherite.
     */
    public static final ModConfigSpec.DoubleValue GRAB_MASS_CAP_COPPER;
    public static final ModConfigSpec.DoubleValue GRAB_MASS_CAP_NETHERITE;
    public static final ModConfigSpec.DoubleValue GRAB_THROW_SPEED_COPPER;
    public static final ModConfigSpec.DoubleValue GRAB_THROW_SPEED_NETHERITE;
    public static final ModConfigSpec.DoubleValue GRAB_HEAVY_SPEED_FACTOR;
    /**
     * Its lower bound is 0.1, not 0, so the knee mass is never zero.
     */
    public static final ModConfigSpec.DoubleValue GRAB_MASS_KNEE;
    /**
     * Each floor is a fraction of the light-Ship rate, bounded to 0.01 to 1.0, so a setting can
     * slow a held Ship but never stop it or speed it up.
     */
    public static final ModConfigSpec.DoubleValue GRAB_MASS_FLOOR_SERVO;
    public static final ModConfigSpec.DoubleValue GRAB_MASS_FLOOR_WALK;
    public static final ModConfigSpec.DoubleValue GRAB_MASS_FLOOR_TURN;
    public static final ModConfigSpec.DoubleValue GRAB_MASS_FLOOR_THROW;

    // ---- Impact ------------------------------------------------------------------------------
    public static final ModConfigSpec.DoubleValue IMPACT_DAMAGE_PER_SPEED;
    public static final ModConfigSpec.DoubleValue IMPACT_MIN_SPEED;
    public static final ModConfigSpec.DoubleValue IMPACT_CAP;

    // ---- Crawl -------------------------------------------------------------------------------
    public static final ModConfigSpec.DoubleValue CRAWL_SPEED;

    // ---- Enchant effects ---------------------------------------------------------------------
    public static final ModConfigSpec.DoubleValue ENCHANT_FAR_REACH;
    /**
     * The 0.30 ceiling means three levels add up to a cut of at most 0.90, which is how the
     * comment can promise that level III stays above zero.
     */
    public static final ModConfigSpec.DoubleValue ENCHANT_THRIFT;
    public static final ModConfigSpec.DoubleValue ENCHANT_SWIFT;

    // ---- Ships -------------------------------------------------------------------------------
    public static final ModConfigSpec.BooleanValue SHIPS_GRIP;

    // ---- Curios ------------------------------------------------------------------------------
    public static final ModConfigSpec.BooleanValue BACK_SLOT;

    static {
        // Every field above is static final, so this block must assign each one exactly once.
        // Sections open with push and close with pop in the same order, and each translation call
        // names the next section or value under the shared prefix.
        final String t = "evvitia.configuration.";
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        b.translation(t + "reach").push("reach");
        REACH_COPPER = b.comment("Grip Reach of a Copper Rig, blocks. Far Reach adds to it, up to 16 in total").translation(t + "reach.copper").defineInRange("copper", 5.0, 1.0, 16.0);
        REACH_NETHERITE = b.comment("Grip Reach of a Netherite Rig, blocks. Far Reach adds to it, up to 16 in total").translation(t + "reach.netherite").defineInRange("netherite", 7.0, 1.0, 16.0);
        b.pop();

        b.translation(t + "speed").push("speed");
        SPEED_MAX = b.comment("Base top Rig speed, before Swift, in blocks per second: the highest Speed a player can set in Rig Settings. Swift multiplies it on its own Rig").translation(t + "speed.max").defineInRange("max", 8.0, 1.0, 20.0);
        SPEED_CHECK = b.comment("Stow a Rig that moves faster than its top Speed (anti-cheat). Off: the server trusts the wearer's speed, for servers that lag").translation(t + "speed.check").define("check", true);
        b.pop();

        b.translation(t + "air").push("air");
        AIR_IDLE = b.comment("Copper Rig held still (Idle, Hang): ticks per 1 Air").translation(t + "air.idle").defineInRange("idle", 80.0, 1.0, 72000.0);
        AIR_MOVE = b.comment("Copper Rig moving level or down: ticks per 1 Air").translation(t + "air.move").defineInRange("move", 20.0, 1.0, 72000.0);
        AIR_CLIMB = b.comment("Copper Rig climbing (net +Y): ticks per 1 Air").translation(t + "air.climb").defineInRange("climb", 10.0, 1.0, 72000.0);
        AIR_NETHERITE_FACTOR = b.comment("Air use of a Netherite Rig relative to Copper").translation(t + "air.netheriteFactor").defineInRange("netheriteFactor", 0.5, 0.0, 4.0);
        AIR_CAPACITY_FACTOR = b.comment("Max Air of a Rig relative to a Backtank of the same Capacity").translation(t + "air.capacityFactor").defineInRange("capacityFactor", 2.0, 1.0, 8.0);
        AIR_FAR_USE = b.comment("Copper Rig: Air per Far Use (one block or mob action past arm's length)").translation(t + "air.farUse").defineInRange("farUse", 0.5, 0.0, 50.0);
        AIR_GRAB = b.comment("Copper Rig holding a Grab: ticks per 1 Air").translation(t + "air.grab").defineInRange("grab", 40.0, 1.0, 72000.0);
        AIR_THROW = b.comment("Copper Rig: Air per Throw").translation(t + "air.throw").defineInRange("throw", 10.0, 0.0, 500.0);
        AIR_DUAL_WIELD = b.comment("Copper Rig: Air per Dual Wield action (a block broken or a hit the off-hand item helped with)").translation(t + "air.dualWield").defineInRange("dualWield", 0.5, 0.0, 50.0);
        b.pop();

        b.translation(t + "farUse").push("farUse");
        FAR_USE_PLAYERS = b.comment("Far Use may hit and use on players (the PvP rule still applies)").translation(t + "farUse.players").define("players", true);
        b.pop();

        b.translation(t + "actuators").push("actuators");
        DUAL_WIELD = b.comment("Dual Wield: with both Actuators free, the off-hand item works along with the main-hand one (mining speed, melee damage)").translation(t + "actuators.dualWield").define("dualWield", true);
        b.pop();

        b.translation(t + "grab").push("grab");
        GRAB_TAMED_OTHERS = b.comment("Grab may take another player's tamed, owned or leashed animal").translation(t + "grab.tamedOthers").define("tamedOthers", false);
        GRAB_SHIPS = b.comment("Grab may take Sable Ships (also needs ships.grip). Ignored without Sable").translation(t + "grab.ships").define("ships", true);
        // Entries that fail GrabDeny::valid are rejected by the spec's validation, an empty list
        // is accepted, and the supplier gives the template used for a newly added entry.
        GRAB_DENIED = b.comment(
                "Mobs that can never be Grabbed: entity ids (modid:entity) or every mob of a mod (modid:*). Ids of mods that are not installed are ignored")
                .translation(t + "grab.denied").defineListAllowEmpty("denied", GrabDeny.DEFAULTS, () -> "modid:entity", GrabDeny::valid);
        // A lower bound of 0 makes the no-limit setting a valid value.
        GRAB_MAX_HEARTS = b.comment("Mobs with more max health than this many hearts cannot be Grabbed (1 heart = 2 health). 0: no limit").translation(t + "grab.maxHearts").defineInRange("maxHearts", 50.0, 0.0, 1_000_000.0);
        // Opens a section nested inside grab, so these keys live under grab.massCap; the pop
        // returns to grab, which the next push then nests under again.
        b.translation(t + "grab.massCap").push("massCap");
        GRAB_MASS_CAP_COPPER = b.comment("Heaviest Ship a Copper Rig can Grab, Sable mass").translation(t + "grab.massCap.copper").defineInRange("copper", 2_000.0, 0.0, 1_000_000.0);
        GRAB_MASS_CAP_NETHERITE = b.comment("Heaviest Ship a Netherite Rig can Grab, Sable mass").translation(t + "grab.massCap.netherite").defineInRange("netherite", 6_000.0, 0.0, 1_000_000.0);
        b.pop();
        b.translation(t + "grab.throwSpeed").push("throwSpeed");
        GRAB_THROW_SPEED_COPPER = b.comment("Throw speed of a Copper Rig, blocks per tick").translation(t + "grab.throwSpeed.copper").defineInRange("copper", 0.8, 0.1, 5.0);
        GRAB_THROW_SPEED_NETHERITE = b.comment("Throw speed of a Netherite Rig, blocks per tick").translation(t + "grab.throwSpeed.netherite").defineInRange("netherite", 1.2, 0.1, 5.0);
        b.pop();
        GRAB_HEAVY_SPEED_FACTOR = b.comment("Walking and Rig Speed while both Actuators hold a heavy target, relative to normal").translation(t + "grab.heavySpeedFactor").defineInRange("heavySpeedFactor", 0.6, 0.1, 1.0);
        GRAB_MASS_KNEE = b.comment("Held Ship mass where the slow-down curve bends: lighter Ships are almost free, heavier ones near the mass cap run at the floors, Sable mass").translation(t + "grab.massKnee").defineInRange("massKnee", 20.0, 0.1, 1_000_000.0);
        b.translation(t + "grab.massFloor").push("massFloor");
        GRAB_MASS_FLOOR_SERVO = b.comment("How fast the Actuators move a held Ship at the mass cap, relative to a light one").translation(t + "grab.massFloor.servo").defineInRange("servo", 0.1, 0.01, 1.0);
        GRAB_MASS_FLOOR_WALK = b.comment("Walking and Rig Speed holding a Ship at the mass cap, relative to holding a light one").translation(t + "grab.massFloor.walk").defineInRange("walk", 0.25, 0.01, 1.0);
        GRAB_MASS_FLOOR_TURN = b.comment("Turn rate of a held Ship at the mass cap, relative to a light one").translation(t + "grab.massFloor.turn").defineInRange("turn", 0.15, 0.01, 1.0);
        GRAB_MASS_FLOOR_THROW = b.comment("Throw speed of a Ship at the mass cap, relative to a light one").translation(t + "grab.massFloor.throw").defineInRange("throw", 0.1, 0.01, 1.0);
        b.pop();
        // The first pop closes massFloor and the second closes the grab section opened above;
        // dropping either would file impact and every later section under grab.
        b.pop();

        b.translation(t + "impact").push("impact");
        IMPACT_DAMAGE_PER_SPEED = b.comment("Impact damage per block per tick of speed above the minimum, dealt once per Throw").translation(t + "impact.damagePerSpeed").defineInRange("damagePerSpeed", 12.0, 0.0, 100.0);
        IMPACT_MIN_SPEED = b.comment("Slowest Thrown speed that deals Impact damage, blocks per tick").translation(t + "impact.minSpeed").defineInRange("minSpeed", 0.3, 0.0, 5.0);
        IMPACT_CAP = b.comment("Most Impact damage one Throw can deal").translation(t + "impact.cap").defineInRange("cap", 20.0, 0.0, 1000.0);
        b.pop();

        b.translation(t + "crawl").push("crawl");
        CRAWL_SPEED = b.comment("Descent speed with no Air left (Crawl), blocks per second").translation(t + "crawl.speed").defineInRange("speed", 1.0, 0.1, 8.0);
        b.pop();

        b.translation(t + "enchant").push("enchant");
        ENCHANT_FAR_REACH = b.comment("Far Reach: extra Reach per level, blocks").translation(t + "enchant.farReachPerLevel").defineInRange("farReachPerLevel", 1.0, 0.0, 8.0);
        // The lower bound 0.0 lets Thrift be turned off entirely.
        ENCHANT_THRIFT = b.comment("Thrift: Air use cut per level (0.15 = -15 %). Level III stays above zero").translation(t + "enchant.thriftPerLevel").defineInRange("thriftPerLevel", 0.15, 0.0, 0.30);
        ENCHANT_SWIFT = b.comment("Swift: extra Speed per level (0.15 = +15 %)").translation(t + "enchant.swiftPerLevel").defineInRange("swiftPerLevel", 0.15, 0.0, 1.0);
        b.pop();

        b.translation(t + "ships").push("ships");
        SHIPS_GRIP = b.comment("Rigs grip Sable Ships like world blocks. Ignored without Sable").translation(t + "ships.grip").define("grip", true);
        b.pop();

        b.translation(t + "curios").push("curios");
        BACK_SLOT = b.comment(
                "A Rig in the Curios back slot works (Air, Reach, Rig Settings) but is not armor. Off: the back slot refuses Rigs and one already there does nothing. Ignored without Curios")
                .translation(t + "curios.backSlot").define("backSlot", true);
        b.pop();

        // Built from everything the builder holds at this point, including the nested grab
        // sections.
        SPEC = b.build();
    }

    private EvvitiaConfig() {
    }

    /**
     * Catches only IllegalStateException, the error the spec throws when a value is read before
     * the config is loaded, and then returns the default given to defineInRange, for example 5.0
     * for REACH_COPPER. Any other exception still propagates. The Double from get is unboxed to a
     * primitive.
     */
    public static double value(ModConfigSpec.DoubleValue v) {
        try {
            return v.get();
        } catch (IllegalStateException e) {
            return v.getDefault();
        }
    }

    /**
     * Kept apart from the generic overload so that BooleanValue handles resolve here and return a
     * primitive boolean.
     */
    public static boolean value(ModConfigSpec.BooleanValue v) {
        try {
            return v.get();
        } catch (IllegalStateException e) {
            return v.getDefault();
        }
    }

    /**
     * Serves every other handle, such as the EnumValue in EvvitiaClientConfig and the
     * GRAB_DENIED list. The default it falls back to is GrabDeny.DEFAULTS for that list.
     */
    public static <T> T value(ModConfigSpec.ConfigValue<T> v) {
        try {
            return v.get();
        } catch (IllegalStateException e) {
            return v.getDefault();
        }
    }
}
