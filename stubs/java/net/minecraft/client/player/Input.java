/* Stand-in for Minecraft's Input: the movement keys, jump and sneak, and the impulses made from them. */
package net.minecraft.client.player;

public class Input {
    public float leftImpulse;
    public float forwardImpulse;
    public boolean up;
    public boolean down;
    public boolean left;
    public boolean right;
    public boolean jumping;
    public boolean shiftKeyDown;

    /** Turns the key flags into impulses, slowed while sneaking. */
    public void tick(boolean slow, float slowFactor) {
        forwardImpulse = up == down ? 0f : up ? 1f : -1f;
        leftImpulse = left == right ? 0f : left ? 1f : -1f;
        if (slow) {
            forwardImpulse *= slowFactor;
            leftImpulse *= slowFactor;
        }
    }

    public boolean hasForwardImpulse() {
        return forwardImpulse > 1.0E-5F;
    }
}
