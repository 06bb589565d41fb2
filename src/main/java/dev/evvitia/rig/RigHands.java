package dev.evvitia.rig;

/** One rule for 'does this count as grounded for the rig's purposes': really on the ground, or carried by the rig. */
public final class RigHands {

    private RigHands() {}

    /** Grounded for the rig's purposes: real, or held. */
    public static boolean onGround(boolean onGround, RigState state) {
        return onGround || state.carries();
    }
}
