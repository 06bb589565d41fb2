/*
 * Computes the squared distance from a view point to one face of an axis-aligned box, after the
 * face has been cut down by two half-planes. dist2 lays the face out as a four-corner quad in the
 * two in-plane coordinates. It clips the quad against half-spaces built by halfSpace from the
 * normals at view[3..5] and view[6..8], then adds the in-plane distance from inPlane2 to the
 * squared perpendicular height.
 */
package dev.evvitia.rig;

final class QuadrantClip {
    private static final int MAX = 16;

    private QuadrantClip() {
    }

    /**
     * Squared distance from the view point to the box face on the given side of {@code axis}, after clipping that face by
     * two half-spaces taken from {@code view}; {@link Double#MAX_VALUE} when the face is behind the view point or clipped away.
     */
    static double dist2(int axis, int step, double[] lo, double[] hi, double[] view, int sx, int sz) {
        // A positive step selects the high face of the box and any other step selects the low
        // face.
        double plane = step > 0 ? hi[axis] : lo[axis];
        double h = view[axis] - plane;
        // The point must lie strictly on the outer side of the face. For example, with step 1, hi
        // 5 and view 3, h is -2 and the face is rejected.
        if (h * step <= 0) return Double.MAX_VALUE;
        // iu and iv are the two axes other than axis: (1,2) for axis 0, (0,2) for axis 1 and (0,1)
        // for axis 2.
        int iu = axis == 0 ? 1 : 0;
        int iv = axis == 2 ? 1 : 2;
        // Each clip of a convex polygon adds at most one vertex, so 4 grows to at most 6, well
        // under MAX.
        double[] u = new double[MAX];
        double[] v = new double[MAX];
        double[] tu = new double[MAX];
        double[] tv = new double[MAX];
        // The corners go in order around the face, which the shoelace area and edge tests in
        // inPlane2 rely on.
        u[0] = lo[iu];
        v[0] = lo[iv];
        u[1] = hi[iu];
        v[1] = lo[iv];
        u[2] = hi[iu];
        v[2] = hi[iv];
        u[3] = lo[iu];
        v[3] = hi[iv];
        int n = 4;
        n = clip(u, v, n, tu, tv, halfSpace(axis, iu, iv, plane, view, 3, sx));
        // The second pass writes back into u and v, so the final polygon is read from them.
        n = clip(tu, tv, n, u, v, halfSpace(axis, iu, iv, plane, view, 6, sz));
        if (n == 0) return Double.MAX_VALUE;
        // The in-plane distance and the perpendicular height combine by Pythagoras.
        return inPlane2(u, v, n, view[iu], view[iv]) + h * h;
    }

    /** The half-space {@code a*u + b*v + c >= 0} on the face plane, from the normal stored at {@code view[at..at+2]}. */
    private static double[] halfSpace(int axis, int iu, int iv, double plane, double[] view, int at, int s) {
        double nu = view[at + iu];
        double nv = view[at + iv];
        double na = view[at + axis];
        // cn is the normal dotted with the view point, so the half-space bounds the plane through
        // the view point, evaluated at the face plane.
        double cn = view[0] * view[at] + view[1] * view[at + 1] + view[2] * view[at + 2];
        // A negative s flips which side counts as inside.
        return new double[]{s * nu, s * nv, s * (na * plane - cn)};
    }

    private static int clip(double[] u, double[] v, int n, double[] ou, double[] ov, double[] hs) {
        int m = 0;
        for (int i = 0; i < n; i++) {
            int j = (i + 1) % n;
            double fi = hs[0] * u[i] + hs[1] * v[i] + hs[2];
            double fj = hs[0] * u[j] + hs[1] * v[j] + hs[2];
            // Vertices on the inside of the half-plane are kept.
            if (fi >= 0) {
                ou[m] = u[i];
                ov[m++] = v[i];
            }
            // An edge that crosses the boundary gets its crossing point. For example, fi 2 and fj
            // -2 give t 0.5, the edge midpoint.
            if ((fi >= 0) != (fj >= 0)) {
                double t = fi / (fi - fj);
                ou[m] = u[i] + (u[j] - u[i]) * t;
                ov[m++] = v[i] + (v[j] - v[i]) * t;
            }
        }
        // The result can be 0 when the whole polygon lies outside.
        return m;
    }

    private static double inPlane2(double[] u, double[] v, int n, double pu, double pv) {
        double area = 0;
        for (int i = 0; i < n; i++)
            area += u[i] * v[(i + 1) % n] - u[(i + 1) % n] * v[i];
        // Near-zero-area polygons skip the inside test and fall through to edge distances.
        if (Math.abs(area) > 1.0e-12) {
            boolean neg = false;
            boolean pos = false;
            for (int i = 0; i < n; i++) {
                int j = (i + 1) % n;
                double cross = (u[j] - u[i]) * (pv - v[i]) - (v[j] - v[i]) * (pu - u[i]);
                if (cross < -1.0e-12) neg = true;
                if (cross > 1.0e-12) pos = true;
            }
            // Point inside the polygon: no in-plane distance.
            if (!neg || !pos) return 0;
        }
        // Otherwise the distance is the smallest distance to any edge.
        double best = Double.MAX_VALUE;
        for (int i = 0; i < n; i++) {
            int j = (i + 1) % n;
            best = Math.min(best, segment2(u[i], v[i], u[j], v[j], pu, pv));
        }
        return best;
    }

    private static double segment2(double au, double av, double bu, double bv, double pu, double pv) {
        double du = bu - au;
        double dv = bv - av;
        double len2 = du * du + dv * dv;
        // The projection parameter is clamped to [0,1]; a near-zero-length segment is treated as
        // its start point.
        double t = len2 < 1.0e-18 ? 0 : Math.max(0, Math.min(1, ((pu - au) * du + (pv - av) * dv) / len2));
        double eu = pu - (au + du * t);
        double ev = pv - (av + dv * t);
        return eu * eu + ev * ev;
    }
}
