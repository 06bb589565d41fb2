/* Stand-in for Catnip's AnimationTickHolder: a client tick counter plus partial tick for animations. */
package net.createmod.catnip.animation;

import net.createmod.ponder.api.level.PonderLevel;
import net.minecraft.world.level.LevelAccessor;

public class AnimationTickHolder {
    private static int ticks;
    private static float partialTicks;

    /** Advances the counter; called once per client tick. */
    public static void tick() {
        ticks = (ticks + 1) % 1_728_000;
    }

    public static void setPartialTicks(float pt) {
        partialTicks = pt;
    }

    public static int getTicks() {
        return ticks;
    }

    public static float getPartialTicks() {
        return partialTicks;
    }

    public static float getRenderTime() {
        return ticks + partialTicks;
    }

    public static float getRenderTime(LevelAccessor level) {
        return getRenderTime();
    }

    /** A Ponder level runs on its own clock. */
    public static float getRenderTime(PonderLevel level) {
        return level.getTicks() + partialTicks;
    }
}
