/* Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's server connection; keeps the packets sent. */
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {

    public final MinecraftServer server;
    /** The player it serves; the respawned player takes over the connection. */
    public ServerPlayer player;
    public final List<Packet<?>> sent = new ArrayList<>();
    /** Ticks the player has been off the ground (flight check); written by name through a mixin accessor. */
    private int aboveGroundTickCount;

    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
        player.connection = this;
    }

    public void send(Packet<?> packet) {
        sent.add(packet);
    }

    /** Counts ticks spent off the ground; back to 0 on landing. */
    public void tick() {
        aboveGroundTickCount = player.onGround() ? 0 : aboveGroundTickCount + 1;
    }

    public int aboveGroundTickCount() {
        return aboveGroundTickCount;
    }

    public void teleport(double x, double y, double z, float yRot, float xRot) {
        player.setPos(x, y, z);
        player.setYRot(yRot);
        player.setXRot(xRot);
        aboveGroundTickCount = 0;
    }
}
