/* Stand-in for NeoForge's PacketDistributor: sends payloads through their codecs to the handler on the other side, in process. */
package net.neoforged.neoforge.network;

import io.netty.buffer.Unpooled;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class PacketDistributor {
    private PacketDistributor() {}

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        if (LocalConnection.serverPlayer == null || LocalConnection.clientPlayer == null) return;
        deliver(payload, true, LocalConnection.serverPlayer);
        for (CustomPacketPayload p : payloads) deliver(p, true, LocalConnection.serverPlayer);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        if (player != LocalConnection.serverPlayer || LocalConnection.clientPlayer == null) return;
        deliver(payload, false, LocalConnection.clientPlayer);
        for (CustomPacketPayload p : payloads) deliver(p, false, LocalConnection.clientPlayer);
    }

    /** To every player tracking the entity, not the entity itself. */
    public static void sendToPlayersTrackingEntity(Entity entity, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        ServerPlayer p = LocalConnection.serverPlayer;
        if (p != null && p != entity && LocalConnection.tracking.test(p, entity)) sendToPlayer(p, payload, payloads);
    }

    /** To every player tracking the entity, and to the entity if it is a player. */
    public static void sendToPlayersTrackingEntityAndSelf(Entity entity, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        sendToPlayersTrackingEntity(entity, payload, payloads);
        if (entity instanceof ServerPlayer self) sendToPlayer(self, payload, payloads);
    }

    /** Encodes with the codec registered for the payload's type, decodes a copy, and hands the copy to the handler. */
    private static void deliver(CustomPacketPayload payload, boolean toServer, Player receiver) {
        NetworkRegistry.Registration<?> reg = NetworkRegistry.find(payload.type().id(), toServer);
        if (reg == null) {
            throw new IllegalStateException("Payload " + payload.type().id() + " is not registered " + (toServer ? "to the server" : "to the client"));
        }
        handle(reg, payload, receiver);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void handle(NetworkRegistry.Registration<T> reg, CustomPacketPayload payload, Player receiver) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), receiver.level().registryAccess());
        try {
            reg.codec().encode(buf, (T) payload);
            T copy = reg.codec().decode(buf);
            if (buf.readableBytes() > 0) {
                throw new IllegalStateException("Payload " + reg.type().id() + " left " + buf.readableBytes() + " bytes unread");
            }
            reg.handler().handle(copy, () -> receiver);
        } finally {
            buf.release();
        }
    }
}
