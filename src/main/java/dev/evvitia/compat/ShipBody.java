/*
 * Describes what the code needs from one ship's rigid body: identity, frame, bounds in world and
 * plot space, mass, liveness, and setting its velocity.
 */
package dev.evvitia.compat;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/** One ship's rigid body, as the arms grab and move it. */
public interface ShipBody {
    /**
     * The Sable-backed body returns the ship's UUID, the same value its frame's id carries.
     */
    Object id();

    /** The body's {@link Frame}, rebuilt on demand. */
    Frame frame();

    /** Bounds in world space. */
    @Nullable
    AABB worldBounds();

    /** Bounds of the body's plot, in plot coordinates. */
    @Nullable
    AABB localBounds();

    /** Mass, or < 0 when it can't be read. */
    double mass();

    /** Whether the body still exists and can be moved. */
    boolean alive();

    /** Sets the body's linear and angular velocity. */
    void velocity(Vec3 linear, Vec3 angular);
}
