package dev.evvitia.client;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Pure tentacle-shaping math: arcs, poles, pad sides, light blending, sphere clipping and
 * springs. No state.
 */
final class TentacleMath {

    /** Base lift of an arc before the per-block term. */
    static final double LIFT_MIN = 0.30;

    /** Per-block lift gain and cap for the arc's bulge. */
    static final double LIFT_PER_BLOCK = 0.30;
    static final double LIFT_MAX = 1.0;

    /** Largest share of the midpoint-to-body distance the midpoint is pulled toward the body. */
    static final double PULL = 0.5;

    /**
     * Surface opposition ({@code nA·nB}) under which two anchor normals are treated as facing
     * away from each other, and the arc bulges along q or sideways instead of along the
     * blended normal.
     */
    static final double OPPOSED = -0.30;

    /** Clearance the arc's midpoint pull keeps from the body point. */
    static final double BODY_CLEAR = 0.9;

    /** Minimum room left after the pull before the opposed arc bulges along q. */
    static final double MIN_ROOM = 0.30;

    private TentacleMath() {}

    /**
     * Quadratic Bézier from {@code a} to {@code b} evaluated at {@code e}: control point =
     * midpoint + pull toward {@code body} (kept {@link #BODY_CLEAR} away) + lift. A single
     * anchor ({@code nA == null}) lifts along {@code nB}; opposed normals ({@link #OPPOSED})
     * lift along q when there is room, else sideways; otherwise the lift follows the blend of
     * both normals.
     */
    static Vec3 arc(Vec3 a, Vec3 b, Vec3 body, Vec3 nA, Vec3 nB, double e) {
        Vec3 mid = a.add(b).scale(0.5);

        // Pull the midpoint toward the body point, but no closer than the clearance.
        Vec3 toBody = body.subtract(mid);
        double dist = toBody.length();
        double excessSilhouette = Math.max(0, dist - BODY_CLEAR);
        Vec3 pull = dist < 1e-6 ? Vec3.ZERO : toBody.scale(Math.min(PULL, excessSilhouette / dist));

        Vec3 q = liftAxis(nA, nB, mid, body);
        double h = 2 * Math.min(LIFT_MAX, LIFT_MIN + LIFT_PER_BLOCK * a.distanceTo(b));

        Vec3 lift;
        if (nA == null) {
            // Single-anchor arc: lift along its normal.
            lift = nB.scale(h);
        } else if (nA.dot(nB) < OPPOSED) {
            // Opposed faces: lift along q when the pull leaves room, else bulge sideways.
            double room = excessSilhouette - pull.length();
            if (room >= MIN_ROOM) {
                lift = q.scale(Math.min(h, room));
            } else {
                Vec3 side = b.subtract(a).cross(q);
                if (side.lengthSqr() < 1e-6) side = liftAxis(null, q, mid, mid);
                lift = side.normalize().scale(PULL * h);
            }
        } else {
            lift = normalBetween(nA, nB, q, 0.5).scale(h);
        }

        Vec3 c = mid.add(pull).add(lift);
        double u = 1 - e;
        return a.scale(u * u).add(c.scale(2 * e * u)).add(b.scale(e * e));
    }

    /**
     * Blend from {@code nA} to {@code nB} at {@code e}, bowing toward {@code q} in the middle
     * by how much the two normals oppose each other.
     */
    static Vec3 normalBetween(Vec3 nA, Vec3 nB, Vec3 q, double e) {
        double opposed = Math.max(0.0, -nA.dot(nB));
        Vec3 n = nA.scale(1.0 - e).add(nB.scale(e)).add(q.scale(Math.sin(Math.PI * e) * opposed));
        return n.lengthSqr() < 1e-6 ? nB : n.normalize();
    }

    /**
     * Lift direction: toward the body when it is far enough from the midpoint, else a vector
     * perpendicular to the anchor normal (preferring world up).
     */
    static Vec3 liftAxis(Vec3 nA, Vec3 nB, Vec3 mid, Vec3 body) {
        Vec3 q = body.subtract(mid);
        if (q.lengthSqr() > 0.09) return q.normalize();
        Vec3 n = nA != null ? nA : nB;
        Vec3 p = Math.abs(n.y) < 0.9 ? new Vec3(0, 1, 0) : new Vec3(1, 0, 0);
        return p.subtract(n.scale(n.dot(p))).normalize();
    }

    /**
     * Re-orthogonalise {@code hint} against {@code u}, topping it up from a blend of
     * {@code alt1}/{@code alt2} where the hint runs too near-parallel, so the pole fades
     * between them instead of switching outright.
     */
    static Vector3f pole(Vector3f u, Vector3f hint, Vector3f alt1, Vector3f alt2) {
        final float thresh = 0.35f;  // |sin| angle a hint enters full authority by
        Vector3f p = new Vector3f(hint).fma(-hint.dot(u), u);
        float len = p.length();
        if (len < thresh) {
            Vector3f a = new Vector3f(alt1).fma(-alt1.dot(u), u);
            // blend toward the second alternate as the first grows degenerate
            float w = Math.min(1f, a.length() / 0.5f);
            a.mul(w).fma(1 - w, new Vector3f(alt2).fma(-alt2.dot(u), u));
            if (a.lengthSquared() > 1e-6f) p.fma((thresh - len) / a.length(), a);
        }
        if (p.lengthSquared() < 1e-8f) p.set(0, 0, 1).fma(-u.z, u);
        return p.normalize();
    }

    /**
     * Surface-relative pad side: {@code worldUp} projected into the surface plane, blended
     * toward the projected {@code worldX} as the surface turns horizontal. Null when the
     * result degenerates.
     */
    static Vector3f padSide(Vector3f n, Vector3f worldUp, Vector3f worldX) {
        // fade over 0.6→0.95 alignment with world up
        float w = Mth.clamp((Math.abs(n.dot(worldUp)) - 0.6f) / 0.35f, 0f, 1f);
        Vector3f side = new Vector3f(worldUp).fma(-worldUp.dot(n), n).mul(1 - w);
        side.fma(w, new Vector3f(worldX).fma(-worldX.dot(n), n));
        return side.lengthSquared() < 1e-4f ? null : side.normalize();
    }

    /**
     * Lerp between two packed {@link LightTexture} values by blending each channel. Returns
     * {@code l0} unchanged when the endpoints match.
     */
    static int lerpLight(int l0, int l1, float t) {
        if (l0 == l1) return l0;
        int block = Math.round(Mth.lerp(t, LightTexture.block(l0), LightTexture.block(l1)));
        int sky = Math.round(Mth.lerp(t, LightTexture.sky(l0), LightTexture.sky(l1)));
        return LightTexture.pack(block, sky);
    }

    /**
     * The portion of segment {@code a→b} that lies outside the sphere of radius
     * {@code radius} about the origin, as a {@code {tmin, tmax}} pair — or null when the
     * whole segment is inside or the segment passes through the sphere between its ends.
     */
    static float[] outsideSphere(Vector3f a, Vector3f b, float radius) {
        Vector3f ab = new Vector3f(b).sub(a);
        float qa = ab.lengthSquared();
        if (qa < 1e-10f) {
            return a.length() < radius ? null : new float[] {0f, 1f};
        }
        float qb = 2f * a.dot(ab);
        float qc = a.lengthSquared() - radius * radius;
        float disc = qb * qb - 4f * qa * qc;
        if (disc <= 0f) return new float[] {0f, 1f};  // never reaches the sphere
        float sq = (float) Math.sqrt(disc);
        float t0 = (-qb - sq) / (2f * qa);
        float t1 = (-qb + sq) / (2f * qa);
        if (t1 <= 0f || t0 >= 1f) return new float[] {0f, 1f};  // sphere lies beyond the segment
        if (t0 <= 0f && t1 >= 1f) return null;  // entirely inside
        if (t0 <= 0f) return new float[] {t1, 1f};
        if (t1 >= 1f) return new float[] {0f, t0};
        return null;  // passes through the sphere between its ends
    }

    /**
     * Critically-damped spring stepping {@code x} toward {@code goal}, with damping expressed
     * as a half-life in ticks; the step is solved exactly, so it is stable for any {@code dt}.
     */
    static void spring(Vector3f x, Vector3f v, Vector3f goal, float halflifeTicks, float dt) {
        float omega = 1.3862944f / halflifeTicks;
        Vector3f offset = new Vector3f(x).sub(goal);
        Vector3f drift = new Vector3f(v).fma(omega, offset);
        float decay = (float) Math.exp(-omega * dt);
        x.set(offset).fma(dt, drift).mul(decay).add(goal);
        v.set(v).fma(-omega * dt, drift).mul(decay);
    }
}
