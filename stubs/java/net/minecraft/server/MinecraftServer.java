/* Stand-in for Minecraft's MinecraftServer: its tick count, its levels and its player list. */
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;

public class MinecraftServer {

    private final PlayerList playerList = new PlayerList(this);
    private final List<ServerLevel> levels = new ArrayList<>();
    private final RegistryAccess registryAccess;
    private int tickCount;
    private boolean pvp = true;

    /** A server seeing only the built-in registries. */
    public MinecraftServer() {
        this(RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY));
    }

    public MinecraftServer(RegistryAccess registryAccess) {
        this.registryAccess = registryAccess;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public boolean isPvpAllowed() {
        return pvp;
    }

    public void setPvpAllowed(boolean allowed) {
        pvp = allowed;
    }

    public int getTickCount() {
        return tickCount;
    }

    /** One server tick: the count goes up and every level's time advances. */
    public void tickServer(BooleanSupplier hasTimeLeft) {
        tickCount++;
        for (ServerLevel level : levels) level.tickTime();
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels;
    }

    /** The first level added, standing for the overworld. */
    public ServerLevel overworld() {
        return levels.isEmpty() ? null : levels.get(0);
    }

    public ServerLevel getLevel(net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> dimension) {
        for (ServerLevel level : levels) if (level.dimension().equals(dimension)) return level;
        return null;
    }

    /** Called by ServerLevel's constructor. */
    public void addLevel(ServerLevel level) {
        levels.add(level);
    }
}
