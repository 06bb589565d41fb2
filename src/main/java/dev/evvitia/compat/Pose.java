package dev.evvitia.compat;

import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4d;
import org.joml.Quaterniond;
import org.joml.Quaterniondc;
import org.joml.Vector3d;
import org.joml.Vector3dc;

/**
 * A rigid pose: {@code p = position + R·(local − pivot)}.
 *
 * <p>{@code pivot} is the rotation point in local space; {@code position} is where
 * it sits in the world.</p>
 *
 * <p>Immutable. {@link #carrySince} reads a point in local space against the
 * previous pose and writes it back in world space against this one.</p>
 */
public final class Pose {

    /** The fixed-world frame: every operation on it is the identity. */
    public static final Pose IDENTITY = new Pose(new Vector3d(), new Quaterniond(), new Vector3d());

    private final Vector3d position;
    private final Quaterniond orientation;
    private final Vector3d pivot;

    public Pose(Vector3dc position, Quaterniondc orientation, Vector3dc pivot) {
        // Copies taken so later changes to the caller's vectors cannot alter this immutable Pose.
        this.position = new Vector3d(position);
        // Normalized so transform and transformInverse stay rigid even if the given quaternion
        // drifted from unit length.
        this.orientation = new Quaterniond(orientation).normalize();
        this.pivot = new Vector3d(pivot);
    }

    public Vec3 toWorld(Vec3 local) {
        Vector3d out = orientation.transform(new Vector3d(
                local.x - pivot.x, local.y - pivot.y, local.z - pivot.z));
        return new Vec3(out.x + position.x, out.y + position.y, out.z + position.z);
    }

    public Vec3 toLocal(Vec3 world) {
        Vector3d out = orientation.transformInverse(new Vector3d(
                world.x - position.x, world.y - position.y, world.z - position.z));
        return new Vec3(out.x + pivot.x, out.y + pivot.y, out.z + pivot.z);
    }

    /** Rotates a direction (no translation). */
    public Vec3 normalToWorld(Vec3 normal) {
        Vector3d n = orientation.transform(new Vector3d(normal.x, normal.y, normal.z));
        return new Vec3(n.x, n.y, n.z);
    }

    public Vec3 normalToLocal(Vec3 normal) {
        Vector3d n = orientation.transformInverse(new Vector3d(normal.x, normal.y, normal.z));
        return new Vec3(n.x, n.y, n.z);
    }

    /**
     * Fixed-world displacement of a point carried from {@code then} to this Pose:
     * rotation about the pivot and translation included.
     */
    public Vec3 carrySince(Pose then, Vec3 world) {
        // Worked example: a pose with pivot 0 that only moved position by (1,0,0) since then gives
        // (1,0,0) for any point; a pure 90° turn about the pivot moves a point one block from it
        // by about 1.41 blocks.
        return toWorld(then.toLocal(world)).subtract(world);
    }

    public Pose lerp(Pose to, double t) {
        // Position and pivot lerp linearly, orientation slerps; t is 0 for this Pose and 1 for to.
        return new Pose(
                new Vector3d(position).lerp(to.position, t),
                new Quaterniond(orientation).slerp(to.orientation, t),
                new Vector3d(pivot).lerp(to.pivot, t));
    }

    /** Local-to-world transform of this Pose, written into {@code out}. */
    public Matrix4d matrix(Matrix4d out) {
        // Built in the same order as toWorld: subtract pivot, rotate, then add position, so the
        // matrix and toWorld agree.
        return out.identity().translate(position).rotate(orientation).translate(
                -pivot.x, -pivot.y, -pivot.z);
    }

    public Vector3dc position() {
        return position;
    }

    public Quaterniondc orientation() {
        return orientation;
    }

    public Vector3dc pivot() {
        return pivot;
    }
}
