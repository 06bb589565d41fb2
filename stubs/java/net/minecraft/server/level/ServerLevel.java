/* Stand-in for Minecraft's ServerLevel: a server-side Level tied to its server, with its players and chunk source. */
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {

    private final MinecraftServer server;
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);

    public ServerLevel(MinecraftServer server) {
        this(server, OVERWORLD);
    }

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(false, server.registryAccess());
        this.server = server;
        this.dimension = dimension;
        server.addLevel(this);
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof ServerPlayer p) out.add(p);
        return out;
    }

    /** Sends count particles spread by (dx, dy, dz); kept in the particle list. Returns how many were sent. */
    public <T extends ParticleOptions> int sendParticles(T options, double x, double y, double z, int count,
            double dx, double dy, double dz, double speed) {
        // The game sends each player a particle packet and leaves the spread to clients; this stub
        // spreads the particles itself and stores them.
        for (int i = 0; i < Math.max(count, 1); i++) {
            double ox = count == 0 ? 0 : random.nextGaussian() * dx;
            double oy = count == 0 ? 0 : random.nextGaussian() * dy;
            double oz = count == 0 ? 0 : random.nextGaussian() * dz;
            particles.add(new Particle(options, x + ox, y + oy, z + oz, count == 0 ? dx * speed : 0,
                    count == 0 ? dy * speed : 0, count == 0 ? dz * speed : 0));
        }
        // Counts every player in the level, where the game counts only players near enough to the
        // point.
        return players().size();
    }
}
