/* Stand-in for Minecraft's ClientboundTeleportEntityPacket: an entity's absolute position for clients. */
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Unlike Minecraft's packet, this one has no stream codec or handle method, and it only holds what
 * it read from the entity.
 */
public class ClientboundTeleportEntityPacket implements Packet<Object> {
    private final int id;
    private final Vec3 position;
    private final float yRot;
    private final float xRot;

    public ClientboundTeleportEntityPacket(Entity entity) {
        this.id = entity.getId();
        this.position = entity.position();
        this.yRot = entity.getYRot();
        this.xRot = entity.getXRot();
    }

    public int getId() { return id; }
    public Vec3 getPosition() { return position; }
    public float getyRot() { return yRot; }
    public float getxRot() { return xRot; }
}
