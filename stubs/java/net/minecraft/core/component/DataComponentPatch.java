/* Stand-in for Minecraft's DataComponentPatch: a stack's changes over its item's defaults (set values and removals). */
package net.minecraft.core.component;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

public final class DataComponentPatch {
    public static final DataComponentPatch EMPTY = new DataComponentPatch(Map.of());
    /** {"ns:type": value, "!ns:removed_type": {}}; types that are never saved are left out. */
    public static final Codec<DataComponentPatch> CODEC = Codec.of(DataComponentPatch::toJson, DataComponentPatch::fromJson);
    /** Count of set and of removed types, then each set type's id and value, then each removed type's id. */
    public static final StreamCodec<RegistryFriendlyByteBuf, DataComponentPatch> STREAM_CODEC =
            StreamCodec.of(DataComponentPatch::write, DataComponentPatch::read);

    // An empty Optional marks a removed default.
    private final Map<DataComponentType<?>, Optional<?>> changes;

    DataComponentPatch(Map<DataComponentType<?>, Optional<?>> changes) {
        this.changes = Map.copyOf(changes);
    }

    /** Empty when the type is untouched; Optional.of(Optional.empty()) when it was removed. */
    @SuppressWarnings("unchecked")
    public <T> Optional<? extends T> get(DataComponentType<? extends T> type) {
        return (Optional<? extends T>) changes.get(type);
    }

    public Set<Map.Entry<DataComponentType<?>, Optional<?>>> entrySet() {
        return changes.entrySet();
    }

    public int size() {
        return changes.size();
    }

    public boolean isEmpty() {
        return changes.isEmpty();
    }

    /** This patch without the changes to the types the predicate selects. */
    public DataComponentPatch forget(Predicate<DataComponentType<?>> drop) {
        Map<DataComponentType<?>, Optional<?>> kept = new HashMap<>(changes);
        kept.keySet().removeIf(drop);
        return kept.size() == changes.size() ? this : new DataComponentPatch(kept);
    }

    @SuppressWarnings("unchecked")
    private static DataResult<JsonElement> toJson(DataComponentPatch patch) {
        JsonObject out = new JsonObject();
        for (var e : patch.changes.entrySet()) {
            DataComponentType<Object> type = (DataComponentType<Object>) e.getKey();
            if (type.isTransient()) continue;
            String id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type).toString();
            if (e.getValue().isEmpty()) {
                out.add("!" + id, new JsonObject());
                continue;
            }
            DataResult<JsonElement> value = type.codec().encodeStart(e.getValue().get());
            if (value.isError()) return value;
            out.add(id, value.getOrThrow());
        }
        return DataResult.success(out);
    }

    private static DataResult<DataComponentPatch> fromJson(JsonElement json) {
        if (json == null || !json.isJsonObject()) return DataResult.error(() -> "Not a component patch: " + json);
        Map<DataComponentType<?>, Optional<?>> changes = new HashMap<>();
        for (var e : json.getAsJsonObject().entrySet()) {
            boolean removed = e.getKey().startsWith("!");
            ResourceLocation id = ResourceLocation.tryParse(removed ? e.getKey().substring(1) : e.getKey());
            DataComponentType<?> type = id == null ? null : BuiltInRegistries.DATA_COMPONENT_TYPE.get(id);
            if (type == null || type.isTransient()) return DataResult.error(() -> "Unknown component type " + e.getKey());
            if (removed) {
                changes.put(type, Optional.empty());
                continue;
            }
            DataResult<?> value = type.codec().parse(e.getValue());
            if (value.isError()) return DataResult.error(() -> "Bad " + id + ": " + value.error().get().message());
            changes.put(type, Optional.of(value.getOrThrow()));
        }
        return DataResult.success(changes.isEmpty() ? EMPTY : new DataComponentPatch(changes));
    }

    @SuppressWarnings("unchecked")
    private static void write(RegistryFriendlyByteBuf buf, DataComponentPatch patch) {
        var set = patch.changes.entrySet().stream().filter(e -> e.getValue().isPresent()).toList();
        var removed = patch.changes.entrySet().stream().filter(e -> e.getValue().isEmpty()).toList();
        buf.writeVarInt(set.size());
        buf.writeVarInt(removed.size());
        for (var e : set) {
            DataComponentType<Object> type = (DataComponentType<Object>) e.getKey();
            // In the game every type has a network codec, because its builder falls back to one
            // made from the save codec; here a set value of a type built without one, such as
            // custom_name, makes this throw.
            if (type.streamCodec() == null) throw new IllegalStateException("Component type is not sent over the network: " + type);
            TYPE_STREAM_CODEC.encode(buf, type);
            type.streamCodec().encode(buf, e.getValue().get());
        }
        for (var e : removed) TYPE_STREAM_CODEC.encode(buf, e.getKey());
    }

    private static DataComponentPatch read(RegistryFriendlyByteBuf buf) {
        int set = buf.readVarInt();
        int removed = buf.readVarInt();
        if (set + removed == 0) return EMPTY;
        Map<DataComponentType<?>, Optional<?>> changes = new HashMap<>();
        for (int i = 0; i < set; i++) {
            DataComponentType<?> type = TYPE_STREAM_CODEC.decode(buf);
            changes.put(type, Optional.of(type.streamCodec().decode(buf)));
        }
        for (int i = 0; i < removed; i++) changes.put(TYPE_STREAM_CODEC.decode(buf), Optional.empty());
        return new DataComponentPatch(changes);
    }

    private static final StreamCodec<RegistryFriendlyByteBuf, DataComponentType<?>> TYPE_STREAM_CODEC =
            ByteBufCodecs.registry(Registries.DATA_COMPONENT_TYPE);

    @Override
    public boolean equals(Object o) {
        return o instanceof DataComponentPatch p && changes.equals(p.changes);
    }

    @Override
    public int hashCode() {
        return changes.hashCode();
    }

    @Override
    public String toString() {
        return "DataComponentPatch" + changes;
    }
}
