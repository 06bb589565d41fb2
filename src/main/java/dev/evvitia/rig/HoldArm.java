/*
 * Records which hands a hold occupies, maps between hand, arm and claim given the wearer's main
 * arm, and decodes stored ordinals.
 */
package dev.evvitia.rig;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;

/**
 * Which of the wearer's hands a hold is occupying.
 */
public enum HoldArm {
    NONE,
    MAIN,
    OFF,
    BOTH;

    public boolean holding() {
        return this != NONE;
    }

    /** Whether this claim covers `hand`'s side. */
    public boolean uses(InteractionHand hand) {
        // NONE covers no hand and BOTH covers either; MAIN and OFF each cover only their own.
        return this == BOTH || this == (hand == InteractionHand.MAIN_HAND ? MAIN : OFF);
    }

    /** The arm this claim sits on, given the wearer's main arm; anything but MAIN gives the opposite arm. */
    public HumanoidArm side(HumanoidArm mainArm) {
        return this == MAIN ? mainArm : mainArm.getOpposite();
    }

    public static HoldArm of(HumanoidArm side,
                             HumanoidArm mainArm) {
        // Only ever returns MAIN or OFF.
        return side == mainArm ? MAIN : OFF;
    }

    public static HumanoidArm side(InteractionHand hand,
                                   HumanoidArm mainArm) {
        return hand == InteractionHand.MAIN_HAND ? mainArm : mainArm.getOpposite();
    }

    /** The value with this ordinal, or NONE when out of range. */
    public static HoldArm byId(int id) {
        return id >= 0 && id < values().length ? values()[id] : NONE;
    }
}
