/* Stand-in for Sable's Pose3d: a ship pose whose vectors can be changed in place. */
package dev.ryanhcode.sable.companion.math;

import org.joml.Quaterniond;
import org.joml.Vector3d;

public record Pose3d(Vector3d position, Quaterniond orientation, Vector3d rotationPoint, Vector3d scale)
        implements Pose3dc {
    public Pose3d(Pose3dc p) {
        this(new Vector3d(p.position()), new Quaterniond(p.orientation()), new Vector3d(p.rotationPoint()),
                new Vector3d(p.scale()));
    }
}
