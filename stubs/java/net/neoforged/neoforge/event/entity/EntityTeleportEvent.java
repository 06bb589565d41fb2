/* Stand-in for NeoForge's EntityTeleportEvent: an entity is about to be teleported; cancel to stop it. */
package net.neoforged.neoforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.ICancellableEvent;

/**
 * Only the whole target is readable here; NeoForge's event also has a getter for each axis and
 * gives the entity's previous position.
 */
public class EntityTeleportEvent extends EntityEvent implements ICancellableEvent {
    private double targetX;
    private double targetY;
    private double targetZ;

    public EntityTeleportEvent(Entity entity, double targetX, double targetY, double targetZ) {
        super(entity);
        this.targetX = targetX;
        this.targetY = targetY;
        this.targetZ = targetZ;
    }

    public Vec3 getTarget() {
        return new Vec3(targetX, targetY, targetZ);
    }

    public void setTargetX(double x) {
        targetX = x;
    }

    public void setTargetY(double y) {
        targetY = y;
    }

    public void setTargetZ(double z) {
        targetZ = z;
    }

    /** The /tp command moves the entity. */
    public static class TeleportCommand extends EntityTeleportEvent {
        public TeleportCommand(Entity entity, double targetX, double targetY, double targetZ) {
            super(entity, targetX, targetY, targetZ);
        }
    }
}
