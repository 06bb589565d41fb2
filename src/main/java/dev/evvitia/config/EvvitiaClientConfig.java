/*
 * Declares the client-side Rig preferences (walk animation, what forward follows, first-person
 * Limb opacity, HUD marks and key hints) and builds them into SPEC when the class loads. Each
 * setting is a public spec value with a static getter that reads it through
 * EvvitiaConfig.value, so callers get the default instead of an exception while the config is
 * not loaded.
 */
package dev.evvitia.config;

import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.TranslatableEnum;

/** Client-side preferences of the Rig and its HUD. Every value is read in the moment it is used. */
public final class EvvitiaClientConfig {

    /**
     * Assigned last in the static block; a value defined after build would not be part of this
     * spec.
     */
    public static final ModConfigSpec SPEC;

    /** What W and S follow while the Rig carries you: the camera's line (look down and W takes you down) or a level
     *  course, like walking or creative flight. */
    public enum ForwardMode implements TranslatableEnum {
        LOOK,
        FLAT;

        @Override
        public Component getTranslatedName() {
            // LOOK yields the key evvitia.configuration.movement.forward.look, so renaming a
            // constant also changes the key it looks up; Locale.ROOT keeps the lowercasing the
            // same whatever the system locale is.
            return Component.translatable("evvitia.configuration." + "movement.forward." + name().toLowerCase(Locale.ROOT));
        }
    }

    public static final ModConfigSpec.BooleanValue WALK_WHILE_HELD;
    public static final ModConfigSpec.EnumValue<ForwardMode> FORWARD;
    public static final ModConfigSpec.DoubleValue LIMB_OPACITY;
    public static final ModConfigSpec.BooleanValue CROSSHAIR;
    public static final ModConfigSpec.BooleanValue HINTS;

    static {
        // Each push below is matched by a pop, so every value lands in its own section, and the
        // translation call before each push names that section under the same prefix as its
        // values.
        final String t = "evvitia.configuration.";
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        b.translation(t + "animation").push("animation");
        WALK_WHILE_HELD = b.comment("Vanilla walk animation (swinging arms and legs) while the Rig carries you or a Ship carries you with it. Off: the body hangs still").translation(t + "animation.walkWhileHeld").define("walkWhileHeld", false);
        b.pop();

        b.translation(t + "movement").push("movement");
        FORWARD = b.comment("What W and S follow while the Rig carries you. LOOK: the camera, look down and W takes you down. FLAT: level only, like walking or creative flight; jump and sneak change the height").translation(t + "movement.forward").defineEnum("forward", ForwardMode.LOOK);
        b.pop();

        b.translation(t + "firstPerson").push("firstPerson");
        // The range is 0.1 to 1.0, so this setting can never reach zero opacity; the default is
        // fully solid.
        LIMB_OPACITY = b.comment("Opacity of every Limb (Tentacles and Actuators) in first person: 1.0 solid, 0.1 faint").translation(t + "firstPerson.limbOpacity").defineInRange("limbOpacity", 1.0, 0.1, 1.0);
        b.pop();

        b.translation(t + "hud").push("hud");
        CROSSHAIR = b.comment("Actuator marks around the crosshair: what the Actuators reach and hold, the Grab cue, Dual Wield").translation(t + "hud.crosshair").define("crosshair", true);
        HINTS = b.comment("Key hints for the first two holds of a game session: the Grab key beside the crosshair and, after a Grab, the keys for Set Down, Throw and Distance above the hotbar").translation(t + "hud.hints").define("hints", true);
        b.pop();

        SPEC = b.build();
    }

    private EvvitiaClientConfig() {
    }

    /**
     * Getters read the spec on every call and cache nothing, so an edited config is seen at the
     * next read.
     */
    public static boolean walkWhileHeld() {
        return EvvitiaConfig.value(WALK_WHILE_HELD);
    }

    public static ForwardMode forward() {
        // FORWARD is an EnumValue, so this read goes through the generic ConfigValue overload of
        // value.
        return EvvitiaConfig.value(FORWARD);
    }

    public static double limbOpacity() {
        return EvvitiaConfig.value(LIMB_OPACITY);
    }

    public static boolean crosshair() {
        return EvvitiaConfig.value(CROSSHAIR);
    }

    public static boolean hints() {
        return EvvitiaConfig.value(HINTS);
    }
}
