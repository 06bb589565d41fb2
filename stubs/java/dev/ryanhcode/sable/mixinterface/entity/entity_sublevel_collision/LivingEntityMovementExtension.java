/* Stand-in for Sable's LivingEntityMovementExtension: the velocity an entity inherits from the ship it moves with. */
package dev.ryanhcode.sable.mixinterface.entity.entity_sublevel_collision;

import org.joml.Vector3d;

public interface LivingEntityMovementExtension {
    Vector3d sable$getInheritedVelocity();
}
