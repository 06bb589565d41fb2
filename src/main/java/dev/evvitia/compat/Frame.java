package dev.evvitia.compat;

import net.minecraft.world.phys.Vec3;

/**
 * One moving frame of reference, a Sable Ship at the moment it was queried.
 *
 * <p>Maps points and directions between fixed-world space and the Ship's own
 * space. The id identifies the Frame across ticks; {@code last} is the pose at
 * the previous tick, used for carry and interpolation; {@code client} tells
 * whether the Frame was built on the client level.</p>
 */
public final class Frame {

    /**
     * Compared with equals in tracking and used as the history key, so it must keep a stable
     * equals and hashCode across ticks.
     */
    private final Object id;
    private final Pose pose;
    private final Pose last;
    private final boolean unitScale;
    private final boolean client;
    private final RenderPoses render;

    public Frame(Object id, Pose pose, Pose last, boolean unitScale,
                 boolean client, RenderPoses render) {
        this.id = id;
        this.pose = pose;
        this.last = last;
        this.unitScale = unitScale;
        this.client = client;
        this.render = render;
    }

    public Object id() {
        return id;
    }

    public Pose pose() {
        return pose;
    }

    public Pose last() {
        return last;
    }

    public boolean unitScale() {
        return unitScale;
    }

    public boolean client() {
        return client;
    }

    public Vec3 toLocal(Vec3 world) {
        return pose.toLocal(world);
    }

    public Vec3 toWorld(Vec3 local) {
        return pose.toWorld(local);
    }

    public Vec3 normalToLocal(Vec3 normal) {
        return pose.normalToLocal(normal);
    }

    public Vec3 normalToWorld(Vec3 normal) {
        return pose.normalToWorld(normal);
    }

    /**
     * Fixed-world displacement a point moved between {@code last} and the current
     * pose: rotation, translation and rotation point all accounted for.
     */
    public Vec3 carry(Vec3 world) {
        // Reads the point in last's local space and writes it in pose's world space; with last
        // equal to pose the result is zero.
        return pose.carrySince(last, world);
    }

    /** The pose to render this Frame with at {@code partialTick}; the current pose when none is set. */
    public Pose renderPose(float partialTick) {
        // A null render means the Frame was built on the server level; the client-side Frame
        // supplies an interpolating lookup.
        return render == null ? pose : render.at(partialTick);
    }

    @Override
    public boolean equals(Object obj) {
        // Equality and hash go by id alone, so two snapshots of the same Ship taken at different
        // ticks compare equal even when their poses differ.
        return obj instanceof Frame frame && id.equals(frame.id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @FunctionalInterface
    public interface RenderPoses {
        Pose at(float partialTick);
    }
}
