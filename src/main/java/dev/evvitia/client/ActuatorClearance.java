/*
 * Keeps actuator chains out of solid blocks using vector maths only. into and onFace push
 * directions and swings against a face normal, tilt caps how far an axis leans into a face, and
 * rotate turns vectors about an axis. bend builds a candidate chain for each listed bend, counts
 * how many of its sample points the caller's predicate marks solid, and returns the best angle.
 * turnNormal and turnToward ease a normal or an angle part of the way toward a target.
 */
package dev.evvitia.client;

import static java.lang.Math.PI;

import java.util.function.Predicate;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * Pure geometry for keeping actuator chains out of solid material: directions pushed against a
 * face, chains sampled against a solidity test, and bend angles chosen to clear them.
 */
public final class ActuatorClearance {
    private ActuatorClearance() {}

    /** How far a point settled onto a face is held off it along the normal, 1/25 block. */
    public static final double FACE_CLEAR = 1.0 / 25.0;
    /** Margin subtracted from the gap before an item's tilt is computed, 1/10 block. */
    public static final double ITEM_CLEAR = 1.0 / 10.0;
    /** Default minimum sine by which a direction is pushed into a face. */
    public static final double MIN_INTO = 0.45;

    /** the bend angles tried for a blocked chain, straight first. */
    static final double[] BENDS = {0, PI / 4, -PI / 4, PI / 2, -PI / 2, 3 * PI / 4, -3 * PI / 4, PI};
    /** sample points per chord of the chain tested against material. */
    static final int PER_SEGMENT = 3;

    /**
     * Returns the normalised {@code axis} unchanged if it already points against {@code n} by at least
     * {@code minSin}; otherwise keeps its direction along the face and sets its component along
     * {@code n} to {@code -minSin}.
     */
    public static Vec3 into(Vec3 axis, Vec3 n, double minSin) {
        // n is used as a unit normal, and minSin is expected to lie in [0, 1].
        Vec3 a = axis.normalize();
        double an = a.dot(n);
        if (an <= -minSin) return a;
        Vec3 t = a.subtract(n.scale(an));
        // If the axis runs parallel to n, it has no direction along the face, so across picks one.
        // Example: axis and n both (0,1,0) with minSin 0.45 give t = (1,0,0), and the result is
        // about (0.893, -0.45, 0).
        if (t.lengthSqr() < 1.0e-10) t = across(n);
        // sqrt(1 - minSin²) for the tangent and -minSin along n keep the result a unit vector.
        return t.normalize().scale(Math.sqrt(1 - minSin * minSin)).subtract(n.scale(minSin));
    }

    /**
     * A swing adjusted to a face: the impact is pushed into the face with {@link #into}, and the back
     * is made perpendicular to the new impact and kept from pointing against the normal.
     */
    public static ActuatorPose.Swing onFace(ActuatorPose.Swing plane, Vec3 n, double minSin) {
        Vec3 i = into(plane.impact(), n, minSin);
        // Removes the impact component from the old back, so the back is perpendicular to the new
        // impact.
        Vec3 b = plane.back().subtract(i.scale(plane.back().dot(i)));
        double bn = b.dot(n);
        if (bn < 0) {
            // lift the back along the normal's part perpendicular to the impact until it no longer points into the face
            Vec3 p = n.subtract(i.scale(n.dot(i)));
            double pn = p.dot(n);
            // Adding p keeps the back perpendicular to the impact while it raises b·n to exactly
            // 0. When pn is near zero, n lies along the impact and no lift is possible.
            if (pn > 1.0e-6) b = b.add(p.scale(-bn / pn));
        }
        // A back that collapsed to zero is replaced by a vector perpendicular to the impact:
        // impact × n where it exists, else across.
        if (b.lengthSqr() < 1.0e-8) b = i.cross(n).lengthSqr() > 1.0e-8 ? i.cross(n) : across(i);
        return ActuatorPose.Swing.of(i, b);
    }

    /**
     * Limits how far the axis may point against {@code n}: its dot with {@code n} stays at least
     * {@code -(gap - ITEM_CLEAR) / length}, clamped to [-1, 1].
     */
    public static Vec3 tilt(Vec3 axis, Vec3 n, double gap, double length) {
        if (length < 1.0e-6) return axis;
        // Example: gap 0.6 and length 2 give max = 0.25, so axis·n may not drop below -0.25. If
        // the gap is less than ITEM_CLEAR, max is negative and the axis must point along n.
        double max = Mth.clamp((gap - ITEM_CLEAR) / length, -1, 1);
        // Calling into with -n and -max sets the component along -n to max, which puts axis·n at
        // exactly -max.
        return axis.dot(n) >= -max ? axis : into(axis, n.scale(-1), -max);
    }

    /** a base point settled onto a face plane: nudged along the face, then held {@link #FACE_CLEAR} off it along the normal. */
    public static Vec3 onFace(Vec3 hit, Vec3 nudge, Vec3 n) {
        return hit.add(nudge.subtract(n.scale(nudge.dot(n)))).add(n.scale(FACE_CLEAR));
    }

    /** rodrigues: {@code v} about a unit {@code axis} by {@code angle}. Exact identity at 0. */
    public static Vec3 rotate(Vec3 v, Vec3 axis, double angle) {
        // Returning v untouched at 0 avoids cos/sin rounding, so the straight chain matches the
        // unrotated one exactly.
        if (angle == 0) return v;
        double c = Math.cos(angle), s = Math.sin(angle);
        return v.scale(c).add(axis.cross(v).scale(s)).add(axis.scale(axis.dot(v) * (1 - c)));
    }

    /** how many of the chain's sample points are inside material. */
    public static int inside(ActuatorPose.Chain chain, Predicate<Vec3> solid) {
        Vec3[] j = chain.joints();
        int n = 0;
        // Each segment is sampled at t = 1/3, 2/3 and 1, so the first joint is never tested. A
        // chain of J joints gives 3(J-1) samples.
        for (int i = 0; i + 1 < j.length; i++) {
            for (int t = 1; t <= PER_SEGMENT; t++) {
                if (solid.test(j[i].lerp(j[i + 1], (double) t / PER_SEGMENT))) n++;
            }
        }
        return n;
    }

    /**
     * the chain from {@code s} to {@code w} with bulge and fallback rotated by {@code turn} about the
     * s→w axis; unrotated when {@code turn} is 0 or the span is degenerate.
     */
    public static ActuatorPose.Chain chain(Vec3 s, Vec3 w, Vec3 bulge, Vec3 fallback, double segment, double turn) {
        Vec3 d = w.subtract(s);
        // A zero-length span has no axis to turn about.
        if (turn == 0 || d.lengthSqr() < 1.0e-10) return ActuatorPose.chain(s, w, bulge, fallback, segment);
        Vec3 u = d.normalize();
        return ActuatorPose.chain(s, w, rotate(bulge, u, turn), rotate(fallback, u, turn), segment);
    }

    /**
     * The bend to use: 0 if the straight chain is clear, else {@code current} if that is clear, else
     * the first clear entry of {@link #BENDS}, or the one with the fewest solid samples.
     */
    public static double bend(Vec3 s, Vec3 w, Vec3 bulge, Vec3 fallback, double segment, double current, Predicate<Vec3> solid) {
        int best = inside(chain(s, w, bulge, fallback, segment, 0), solid);
        if (best == 0) return 0;
        // A previous bend that is still clear is kept, so the result does not jump to another
        // clear entry.
        if (current != 0 && inside(chain(s, w, bulge, fallback, segment, current), solid) == 0) return current;
        double pick = 0;
        // The loop starts at 1 because BENDS[0] is the straight case, already counted. Only a
        // strict improvement replaces pick, so ties keep the earlier entry. If nothing beats the
        // straight count, 0 is returned.
        for (int k = 1; k < BENDS.length; k++) {
            int n = inside(chain(s, w, bulge, fallback, segment, BENDS[k]), solid);
            if (n < best) {
                best = n;
                pick = BENDS[k];
                if (n == 0) break;
            }
        }
        return pick;
    }

    /**
     * A normal turned {@code k} of the way from {@code n} toward {@code face} (0 keeps {@code n},
     * 1 lands on {@code face}); returns {@code face} when either is null.
     */
    public static Vec3 turnNormal(Vec3 n, Vec3 face, double k) {
        if (n == null || face == null) return face;
        // The clamp keeps acos in its domain despite rounding.
        double c = Mth.clamp(n.dot(face), -1, 1);
        Vec3 axis = n.cross(face);
        // When n and face are parallel there is no cross axis. The same direction returns face at
        // once; the opposite direction turns about any perpendicular axis, by π·k.
        if (axis.lengthSqr() < 1.0e-10) {
            if (c > 0) return face;
            axis = across(n);
        }
        return rotate(n, axis.normalize(), Math.acos(c) * Mth.clamp(k, 0, 1)).normalize();
    }

    /** an angle turned {@code k} of the way toward {@code to}, the short way round. */
    public static double turnToward(double from, double to, double k) {
        // wrapDegrees picks the short way. Example: from 0 to 3π/2 is 270°, which wraps to -90°,
        // and k = 0.5 gives -π/4.
        return from + Mth.wrapDegrees(Math.toDegrees(to - from)) * PI / 180 * Mth.clamp(k, 0, 1);
    }

    private static Vec3 across(Vec3 n) {
        // The reference is the y axis unless n is nearly vertical, so the projection never comes
        // close to zero length.
        Vec3 any = Math.abs(n.y) < 0.9 ? new Vec3(0, 1, 0) : new Vec3(1, 0, 0);
        return any.subtract(n.scale(any.dot(n))).normalize();
    }
}
