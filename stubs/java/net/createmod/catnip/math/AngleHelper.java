/* Stand-in for Catnip's AngleHelper: angle conversions. */
package net.createmod.catnip.math;

import net.minecraft.core.Direction;

public class AngleHelper {
    public static float rad(double angle) {
        if (angle == 0) return 0;
        return (float) (angle / 180 * Math.PI);
    }

    public static float deg(double angle) {
        if (angle == 0) return 0;
        return (float) (angle * 180 / Math.PI);
    }

    public static float horizontalAngle(Direction facing) {
        if (facing.getAxis().isVertical()) return 0;
        float angle = facing.toYRot();
        if (facing.getAxis() == Direction.Axis.X) angle = -angle;
        return angle;
    }
}
