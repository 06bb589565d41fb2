/* Stand-in for Sable's RigidBodyHandle: reads and changes a ship's velocities. */
package dev.ryanhcode.sable.api.physics.handle;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import org.joml.Vector3d;
import org.joml.Vector3dc;

public final class RigidBodyHandle {
    private final ServerSubLevel ship;

    private RigidBodyHandle(ServerSubLevel ship) {
        this.ship = ship;
    }

    public static RigidBodyHandle of(ServerSubLevel ship) {
        return new RigidBodyHandle(ship);
    }

    public boolean isValid() {
        return !ship.isRemoved();
    }

    public Vector3d getLinearVelocity(Vector3d dest) {
        return dest.set(ship.velocity());
    }

    public Vector3d getAngularVelocity(Vector3d dest) {
        return dest.set(ship.angularVelocity());
    }

    public void addLinearAndAngularVelocity(Vector3dc linear, Vector3dc angular) {
        ship.velocity().add(linear);
        ship.angularVelocity().add(angular);
    }
}
