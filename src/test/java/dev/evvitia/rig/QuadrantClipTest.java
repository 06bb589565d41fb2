/*
 * Checks QuadrantClip.dist2 on the unit box from (0, 0, 0) to (1, 1, 1): it returns the squared
 * distance from a view point to a box face, or Double.MAX_VALUE when the face is behind the view
 * or the clip normals cut it away.
 */
package dev.evvitia.rig;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class QuadrantClipTest {

    private static final double[] LO = {0, 0, 0};
    private static final double[] HI = {1, 1, 1};

    /** A view point and the two clip normals, as dist2 reads them. */
    private static double[] view(double x, double y, double z, double[] n1, double[] n2) {
        return new double[]{x, y, z, n1[0], n1[1], n1[2], n2[0], n2[1], n2[2]};
    }

    @Test
    void topFaceSeenFromAbove() {
        // Over the box at height 3, the top face y = 1 gives (3 − 1)² = 4.
        double[] v = view(0.5, 3, 0.5, new double[]{1, 0, 0}, new double[]{0, 0, 1});
        // both half-spaces keep a quadrant the view point stands over: only the height counts
        assertEquals(4, QuadrantClip.dist2(1, 1, LO, HI, v, 1, -1), 1e-9);
    }

    @Test
    void faceBehindOrClippedAwayIsOutOfReach() {
        double[] v = view(0.5, 3, 0.5, new double[]{1, 0, 0}, new double[]{0, 0, 1});
        // The second argument -1 selects the bottom face here, which faces away from a view above
        // the box.
        assertEquals(Double.MAX_VALUE, QuadrantClip.dist2(1, -1, LO, HI, v, 1, 1), "bottom face from above");
        double[] past = view(2, 3, 0.5, new double[]{1, 0, 0}, new double[]{0, 0, 1});
        assertEquals(Double.MAX_VALUE, QuadrantClip.dist2(1, 1, LO, HI, past, 1, 1), "the kept half-space misses the face");
    }

    @Test
    void pointBesideTheFaceAddsItsInPlaneDistance() {
        double[] v = view(3, 3, 0.5, new double[]{-1, 0, 0}, new double[]{0, 0, 1});
        // The view at x 3 is 2 past the face's x edge and 2 above it: 2² + 2² = 8.
        assertEquals(4 + 4, QuadrantClip.dist2(1, 1, LO, HI, v, 1, -1), 1e-9);
    }
}
