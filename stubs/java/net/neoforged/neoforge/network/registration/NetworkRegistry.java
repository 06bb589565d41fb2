/* Stand-in for NeoForge's NetworkRegistry: the registered payload types, each with its codec and handler per direction. */
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class NetworkRegistry {
    /** One payload type's codec and the handler on the receiving side. */
    public record Registration<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler, String version) {
    }

    private static final Map<ResourceLocation, Registration<?>> TO_SERVER = new HashMap<>();
    private static final Map<ResourceLocation, Registration<?>> TO_CLIENT = new HashMap<>();

    private NetworkRegistry() {}

    static void register(Registration<?> reg, boolean toServer) {
        Map<ResourceLocation, Registration<?>> map = toServer ? TO_SERVER : TO_CLIENT;
        if (map.putIfAbsent(reg.type().id(), reg) != null) {
            throw new IllegalStateException("Payload " + reg.type().id() + " registered twice " + (toServer ? "to server" : "to client"));
        }
    }

    /** The registration for payloads of this id going to the server (or to the client), or null. */
    public static Registration<?> find(ResourceLocation id, boolean toServer) {
        return (toServer ? TO_SERVER : TO_CLIENT).get(id);
    }

    /** How many payload types are registered, each counted once. */
    public static int count() {
        java.util.Set<ResourceLocation> ids = new java.util.HashSet<>(TO_SERVER.keySet());
        ids.addAll(TO_CLIENT.keySet());
        return ids.size();
    }

    /** Forgets every registration, for a fresh game start. */
    public static void clear() {
        TO_SERVER.clear();
        TO_CLIENT.clear();
    }
}
