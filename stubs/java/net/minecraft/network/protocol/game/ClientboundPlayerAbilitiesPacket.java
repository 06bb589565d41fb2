/* Stand-in for Minecraft's ClientboundPlayerAbilitiesPacket: a copy of a player's ability flags and speeds. */
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.player.Abilities;

/**
 * Unlike Minecraft's packet, this one has no stream codec or handle method. It only copies the
 * flags and speeds at construction.
 */
public class ClientboundPlayerAbilitiesPacket implements Packet<Object> {
    private final boolean invulnerable;
    private final boolean flying;
    private final boolean canFly;
    private final boolean instabuild;
    private final float flyingSpeed;
    private final float walkingSpeed;

    public ClientboundPlayerAbilitiesPacket(Abilities a) {
        invulnerable = a.invulnerable;
        flying = a.flying;
        canFly = a.mayfly;
        instabuild = a.instabuild;
        flyingSpeed = a.getFlyingSpeed();
        walkingSpeed = a.getWalkingSpeed();
    }

    public boolean isInvulnerable() { return invulnerable; }
    public boolean isFlying() { return flying; }
    public boolean canFly() { return canFly; }
    public boolean canInstabuild() { return instabuild; }
    public float getFlyingSpeed() { return flyingSpeed; }
    public float getWalkingSpeed() { return walkingSpeed; }
}
