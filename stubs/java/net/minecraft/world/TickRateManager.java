/* Stand-in for Minecraft's TickRateManager: the level's ticks per second (made for the client level). */
package net.minecraft.world;

public class TickRateManager {
    public static final float MIN_TICKRATE = 1.0F;
    private float tickrate = 20.0F;

    public float tickrate() {
        return tickrate;
    }

    public void setTickRate(float tickrate) {
        this.tickrate = Math.max(tickrate, MIN_TICKRATE);
    }
}
