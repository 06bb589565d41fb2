/* Stand-in for Sable's Pose3dc: a read-only ship pose, plot -> world = position + R·((p − rotationPoint)·scale). */
package dev.ryanhcode.sable.companion.math;

import org.joml.Quaterniondc;
import org.joml.Vector3d;
import org.joml.Vector3dc;

public interface Pose3dc {
    Vector3dc position();

    Quaterniondc orientation();

    Vector3dc rotationPoint();

    Vector3dc scale();

    /** Plot to world, in place. */
    default Vector3d transformPosition(Vector3d p) {
        return orientation().transform(p.sub(rotationPoint()).mul(scale())).add(position());
    }

    /** World to plot, in place. */
    default Vector3d transformPositionInverse(Vector3d p) {
        return orientation().transformInverse(p.sub(position())).div(scale()).add(rotationPoint());
    }
}
