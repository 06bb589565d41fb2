/* Stand-in for Minecraft's ServerChunkCache: here only the broadcast of entity packets, which it keeps. */
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

public class ServerChunkCache {

    /** A packet broadcast about an entity to those tracking it. */
    public record Broadcast(Entity entity, Packet<?> packet) {
    }

    public final ServerLevel level;
    public final List<Broadcast> broadcasts = new ArrayList<>();

    public ServerChunkCache(ServerLevel level) {
        this.level = level;
    }

    public void broadcast(Entity entity, Packet<?> packet) {
        broadcasts.add(new Broadcast(entity, packet));
    }
}
