/*
 * Builds two cubic Hermite pieces, shoulder to elbow and elbow to wrist, that share one tangent at
 * the elbow, and samples them into rings. The ring count is split between the pieces by their
 * lengths. Each ring gets its centre, unit tangent (y), a side axis (x) carried over from the
 * previous ring, a normal (z), the distance travelled so far, and a parameter seg that runs 0 to 1
 * on the first piece and 1 to 2 on the second.
 */
package dev.evvitia.client;

import net.minecraft.util.Mth;

import org.joml.Vector3f;

/**
 * Cubic Hermite spline through a tentacle's shoulder, elbow and wrist, sampled as
 * a chain of render rings.
 */
public final class TentacleSpline {
    /** One render ring: a point on the curve plus the tube's local frame there. */
    public record Ring(Vector3f c, Vector3f y, Vector3f x, Vector3f z,
                       float along, float seg) {}

    private TentacleSpline() {}

    /**
     * Sample the spline into {@code n} rings (at least two), shoulder first.
     * {@code shoulderDir} and {@code wristDir} give only the end tangents'
     * directions; their lengths are 0.9 of the adjoining segment's length.
     */
    public static Ring[] sample(Vector3f shoulder, Vector3f elbow, Vector3f wrist,
                                Vector3f shoulderDir, Vector3f wristDir,
                                Vector3f side, int n) {
        // Fewer than two rings are raised to two, so both the shoulder and the wrist end get a
        // ring.
        n = Math.max(2, n);
        Vector3f d1 = new Vector3f(elbow).sub(shoulder);
        Vector3f d2 = new Vector3f(wrist).sub(elbow);
        float l1 = d1.length(), l2 = d2.length();

        // Through-point tangent: the chord direction, scaled to the two segments
        Vector3f chord = new Vector3f(wrist).sub(shoulder);
        // Example: with segments of length 1 and 3, the elbow tangent points from shoulder to
        // wrist with length 2; if shoulder and wrist coincide, the first segment is used instead.
        Vector3f tE = chord.lengthSquared() < 1e-8f
                ? new Vector3f(d1) : new Vector3f(chord).normalize().mul((l1 + l2) * 0.5f);
        Vector3f tS = tangent(shoulderDir, d1, l1, 0.9f);
        Vector3f tW = tangent(wristDir, d2, l2, 0.9f);

        // Example: n=10 with lengths 1 and 3 gives round(2.5)=3 rings on the first piece and 7 on
        // the second; zero total length splits the count in half.
        int n1 = l1 + l2 < 1e-6f ? n / 2 : Math.round(n * l1 / (l1 + l2));
        // A piece of non-zero length always keeps at least one ring, and the second piece keeps
        // the wrist's.
        n1 = Mth.clamp(n1, l1 < 1e-6f ? 0 : 1, n - 1);

        Ring[] out = new Ring[n];
        Vector3f prevC = null, prevX = null;
        float along = 0f;
        for (int i = 0; i < n; i++) {
            Vector3f c, t;
            float seg;
            if (i < n1) {
                // u stops short of 1 here, so the elbow isn't emitted twice; the second piece
                // produces it at u=0.
                float u = n1 <= 1 ? 0f : (float) i / n1;
                c = hermite(shoulder, tS, elbow, tE, u);
                t = hermiteTangent(shoulder, tS, elbow, tE, u);
                seg = u;
            } else {
                // The last ring always lands on the wrist; when only one ring is left for the
                // second piece it is placed at u=1.
                float u = n - 1 - n1 <= 0 ? 1f : (float) (i - n1) / (n - 1 - n1);
                c = hermite(elbow, tE, wrist, tW, u);
                t = hermiteTangent(elbow, tE, wrist, tW, u);
                seg = 1f + u;
            }
            // A zero tangent falls back to the first segment for the opening ring, otherwise to
            // the step from the previous centre, and finally to +Y.
            if (t.lengthSquared() < 1e-10f) {
                t = prevC == null
                        ? new Vector3f(d1.lengthSquared() > 1e-10f ? d1 : new Vector3f(0, 1, 0))
                        : new Vector3f(c).sub(prevC);
            }
            if (t.lengthSquared() < 1e-10f) t = new Vector3f(0, 1, 0);
            t.normalize();
            // Carry the previous ring's side axis along so the tube doesn't twist
            // between rings.
            Vector3f x = prevX == null ? perpendicular(side, t) : perpendicular(prevX, t);
            // x is unit length and perpendicular to t, so z completes a right-angled frame.
            Vector3f z = new Vector3f(x).cross(t).normalize();
            // along adds up straight-line steps between ring centres, which approximates arc
            // length.
            if (prevC != null) along += c.distance(prevC);
            out[i] = new Ring(c, t, x, z, along, seg);
            prevC = c;
            prevX = x;
        }
        return out;
    }

    private static Vector3f tangent(Vector3f dir, Vector3f chord, float len, float scale) {
        // With no usable direction, or a zero-length segment, the end tangent is just that
        // segment's vector.
        if (dir == null || dir.lengthSquared() < 1e-8f || len < 1e-6f) {
            return new Vector3f(chord);
        }
        return new Vector3f(dir).normalize().mul(len * scale);
    }

    /** Project `hint` into the plane perpendicular to `t` (fallback: any axis). */
    static Vector3f perpendicular(Vector3f hint, Vector3f t) {
        Vector3f x = hint == null ? new Vector3f(1, 0, 0) : new Vector3f(hint);
        // Removes the part of hint along t; this relies on t already being unit length.
        x.fma(-x.dot(t), t);
        if (x.lengthSquared() < 1e-6f) {
            // If hint was parallel to t, X is used, or Y when t lies close to X.
            x.set(Math.abs(t.x) < 0.9f ? 1 : 0, Math.abs(t.x) < 0.9f ? 0 : 1, 0);
            x.fma(-x.dot(t), t);
        }
        return x.normalize();
    }

    static Vector3f hermite(Vector3f p0, Vector3f m0, Vector3f p1, Vector3f m1, float u) {
        float u2 = u * u, u3 = u2 * u;
        // Hermite basis weights: u=0 gives exactly p0 and u=1 gives exactly p1.
        float h00 = 2 * u3 - 3 * u2 + 1, h10 = u3 - 2 * u2 + u;
        float h01 = -2 * u3 + 3 * u2, h11 = u3 - u2;
        return new Vector3f(p0).mul(h00).fma(h10, m0).fma(h01, p1).fma(h11, m1);
    }

    static Vector3f hermiteTangent(Vector3f p0, Vector3f m0, Vector3f p1, Vector3f m1, float u) {
        float u2 = u * u;
        // Derivatives of the same basis weights with respect to u, so the result is the curve's
        // velocity at u.
        float d00 = 6 * u2 - 6 * u, d10 = 3 * u2 - 4 * u + 1;
        float d01 = -6 * u2 + 6 * u, d11 = 3 * u2 - 2 * u;
        return new Vector3f(p0).mul(d00).fma(d10, m0).fma(d01, p1).fma(d11, m1);
    }
}
