/*
 * Checks distances for the arms. It rejects segments whose ends are non-finite or too far apart,
 * tests whether a target point is finite and near the eye, and compares distances from a body
 * point against a reach. Every check compares squared distances with squared limits, so no square
 * roots are taken on the hot paths. reaches() combines Grips.body with TentacleRigItem.reach for
 * the worn rig. The only state is a one-time warning flag.
 */
package dev.evvitia.rig;

import com.mojang.logging.LogUtils;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;

/**
 * Range maths for Octo Arms: segment sanity, target plausibility and the
 * body-referenced reach checks shared by targeting and selection.
 */
public final class ActuatorReach {

    /** Added to the reach to give the pick range. */
    public static final double EYE_OFFSET = 0.72;

    /** Longest segment {@link #sane} accepts. */
    public static final double MAX_SEGMENT = 32.0;

    /** Slack added to the range in {@link #plausible}. */
    public static final double TARGET_SLACK = 5.0;

    private static final Logger LOG = LogUtils.getLogger();
    /**
     * Set by the first rejected segment and never cleared, so later rejections log nothing while
     * the class stays loaded.
     */
    private static volatile boolean warned;

    private ActuatorReach() {}

    /**
     * A segment is sane when both ends are finite and no more than
     * {@link #MAX_SEGMENT} apart.
     */
    public static boolean sane(Vec3 from, Vec3 to) {
        // The limit is inclusive: a segment of exactly 32 blocks (squared 1024) passes, while
        // 32.01 fails.
        return finite(from) && finite(to) && from.distanceToSqr(to) <= MAX_SEGMENT * MAX_SEGMENT;
    }

    /**
     * {@link #sane}, warning once per session about the first segment that is
     * rejected.
     */
    public static boolean segment(Vec3 from, Vec3 to, String what) {
        if (sane(from, to)) {
            return true;
        }
        if (!warned) {
            warned = true;
            // The distance is clamped before the cast. An infinite distance therefore logs
            // Long.MAX_VALUE, and a NaN distance casts to 0.
            LOG.warn("Octo Arms skipped a {} from {} to {} ({} blocks, max {}): a Ship plot point outside its Ship's frame?",
                    what, from, to, (long) Math.min(Long.MAX_VALUE, from.distanceTo(to)), (long) MAX_SEGMENT);
        }
        return false;
    }

    /**
     * Is {@code point} finite and within {@code range} plus
     * {@link #TARGET_SLACK} of {@code eye}?
     */
    public static boolean plausible(Vec3 eye, Vec3 point, double range) {
        // For a range of 4.5 the limit becomes 9.5 blocks. A non-finite eye makes the squared
        // distance NaN, so the comparison is false.
        double r = range + TARGET_SLACK;
        return finite(point) && eye.distanceToSqr(point) <= r * r;
    }

    private static boolean finite(Vec3 v) {
        return Double.isFinite(v.x) && Double.isFinite(v.y) && Double.isFinite(v.z);
    }

    /** Reach plus {@link #EYE_OFFSET}. */
    public static double pickRange(double reach) {
        return reach + EYE_OFFSET;
    }

    /**
     * The body position for an eye position: the eye lowered to half of the
     * player's bounding-box height.
     */
    public static Vec3 bodyFromEye(Player player, Vec3 eye) {
        // For an eye height of 1.62 and a box height of 1.8, the eye is lowered by 1.62 - 0.9 =
        // 0.72.
        return eye.subtract(0.0, player.getEyeHeight() - player.getBbHeight() / 2.0F, 0.0);
    }

    /**
     * Inclusive reach check from {@code body} to {@code point}. A non-positive
     * reach never reaches.
     */
    public static boolean within(Vec3 body, Vec3 point, double reach) {
        // Testing reach first means a zero reach rejects even a point that sits exactly on the
        // body, whose squared distance is 0.
        return reach > 0.0 && body.distanceToSqr(point) <= reach * reach;
    }

    /** The same reach rule against a box. */
    public static boolean within(Vec3 body, AABB box, double reach) {
        // AABB.distanceToSqr is 0 when the body is inside the box, so any positive reach accepts
        // it.
        return reach > 0.0 && box.distanceToSqr(body) <= reach * reach;
    }

    /** Is {@code point} within the worn rig's reach of the player's grip body? */
    public static boolean reaches(Player player, Vec3 point) {
        return within(Grips.body(player), point, TentacleRigItem.reach(player));
    }

    /** Is {@code box} within the worn rig's reach of the player's grip body? */
    public static boolean reaches(Player player, AABB box) {
        return within(Grips.body(player), box, TentacleRigItem.reach(player));
    }

    /**
     * Accepts {@code point} when it lies within {@code base} of the eye or
     * within {@code reach} of the body.
     */
    public static boolean accepts(Vec3 eye, Vec3 body, Vec3 point, double base, double reach) {
        // Either test is enough. Unlike reach, base gets no positivity guard, so a base of 0 still
        // accepts the eye point itself.
        return eye.distanceToSqr(point) <= base * base || within(body, point, reach);
    }
}
