/* Stand-in hook (no NeoForge counterpart): the one in-process link between a server player and the client's player. */
package net.neoforged.neoforge.network;

import java.util.function.BiPredicate;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public final class LocalConnection {
    /** The server side of the link, or null when no client is connected. */
    public static ServerPlayer serverPlayer;
    /** The client side of the link (the local player), or null. */
    public static Player clientPlayer;
    /** Whether a server player receives updates about an entity; the game may set a stricter rule. */
    public static BiPredicate<ServerPlayer, Entity> tracking = (player, entity) -> player.level() == entity.level();

    private LocalConnection() {}

    public static void connect(ServerPlayer server, Player client) {
        serverPlayer = server;
        clientPlayer = client;
    }

    public static void disconnect() {
        serverPlayer = null;
        clientPlayer = null;
    }
}
