/* Stand-in for Sable's LivingEntityMovementExtension, written from the mod's calls: only the members it uses. */
package dev.ryanhcode.sable.mixinterface.entity.entity_sublevel_collision;

public class LivingEntityMovementExtension {
}
