/* Stand-in for Sable's RigidBodyHandle, written from the mod's calls: only the members it uses. */
package dev.ryanhcode.sable.api.physics.handle;

public class RigidBodyHandle {
}
