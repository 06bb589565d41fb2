/*
 * Holds the mod id and the string paths shared across the mod, such as block, item, enchantment,
 * tag and event keys, as constants. The id helper turns any path into a resource location in the
 * mod's namespace.
 */
package dev.evvitia;

import net.minecraft.resources.ResourceLocation;

/** Id strings shared across the mod. */
public final class EvvitiaIds {
    /**
     * Holds only constants, so it has a private constructor and is never instantiated.
     */
    private EvvitiaIds() {}

    public static final String MOD_ID = "evvitia";

    public static final String COPPER_TENTACLE_RIG = "copper_tentacle_rig";
    public static final String NETHERITE_TENTACLE_RIG = "netherite_tentacle_rig";
    /**
     * A suffix that is appended to another id rather than used on its own.
     */
    public static final String PLACEABLE_SUFFIX = "_placeable";
    public static final String TENTACLE = "tentacle";
    public static final String INCOMPLETE_TENTACLE = "incomplete_tentacle";

    public static final String RIG_SETTINGS = "rig_settings";

    public static final String FAR_REACH = "far_reach";
    public static final String THRIFT = "thrift";
    public static final String SWIFT = "swift";
    public static final String SILENT_STEP = "silent_step";

    /**
     * A path with a slash, which stays valid inside a resource location.
     */
    public static final String RIG_ENCHANTABLE = "enchantable/tentacle_rig";

    public static final String RIG_AIR_SOURCE = "rig_air";

    public static final String ACTUATOR = "actuator";
    public static final String INCOMPLETE_ACTUATOR = "incomplete_actuator";
    public static final String ACTUATORS = "actuators";
    public static final String ACTUATORS_FURLED = "actuators_furled";
    public static final String FURL = "furl";
    public static final String DEFT = "deft";
    public static final String BOSSES = "bosses";
    public static final String OWN_HAND = "own_hand";
    public static final String PINNED = "pinned";
    public static final String THROWN = "thrown";
    public static final String RIG_RESUME = "rig_resume";
    public static final String FITTING = "fitting";

    public static final String RIG_EVENT = "rig_event";
    public static final String IMPACT = "impact";
    public static final String FITTED = "fitted";
    public static final String FAR_USE_REACH = "far_use_reach";
    public static final String FAR_USE_ENTITY = "far_use_entity";
    public static final String ACTUATOR_HEAVY = "actuator_heavy";

    /** A resource location in the mod's namespace. */
    public static ResourceLocation id(String path) {
        // Example: id(TENTACLE) gives the location evvitia:tentacle.
        return ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
    }
}
