/* Stand-in for Minecraft's ItemEnchantments component: the enchantments on a stack with their levels. */
package net.minecraft.world.item.enchantment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import io.netty.buffer.ByteBuf;

import it.unimi.dsi.fastutil.objects.Object2IntMap;
import it.unimi.dsi.fastutil.objects.Object2IntMaps;
import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;

import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.VarInt;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class ItemEnchantments {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(new Object2IntOpenHashMap<>());
    /** {"levels": {"ns:enchantment": level}}, the enchantments looked up among the loaded ones. */
    public static final Codec<ItemEnchantments> CODEC = Codec.of(ItemEnchantments::toJson, ItemEnchantments::fromJson);
    /** The count, then each enchantment's id among the loaded ones and its level. */
    public static final StreamCodec<ByteBuf, ItemEnchantments> STREAM_CODEC = StreamCodec.of(
            (buf, e) -> {
                VarInt.write(buf, e.size());
                for (var entry : e.enchantments.object2IntEntrySet()) {
                    VarInt.write(buf, Enchantments.REGISTRY.getId(entry.getKey().value()));
                    VarInt.write(buf, entry.getIntValue());
                }
            },
            buf -> {
                Mutable m = new Mutable(EMPTY);
                for (int n = VarInt.read(buf); n > 0; n--) {
                    // An id with no registered enchantment is skipped here, though its level is
                    // still read, while Minecraft's registry stream codec fails on an id it does
                    // not know.
                    Enchantment e = Enchantments.REGISTRY.byId(VarInt.read(buf));
                    int level = VarInt.read(buf);
                    if (e != null) m.set(Enchantments.REGISTRY.wrapAsHolder(e), level);
                }
                return m.toImmutable();
            });

    private final Object2IntOpenHashMap<Holder<Enchantment>> enchantments;

    private ItemEnchantments(Object2IntOpenHashMap<Holder<Enchantment>> enchantments) {
        this.enchantments = enchantments;
    }

    /** The level of this enchantment, 0 when absent. */
    public int getLevel(Holder<Enchantment> enchantment) {
        return enchantments.getInt(enchantment);
    }

    public Set<Holder<Enchantment>> keySet() {
        return java.util.Collections.unmodifiableSet(enchantments.keySet());
    }

    public Set<Object2IntMap.Entry<Holder<Enchantment>>> entrySet() {
        return Object2IntMaps.unmodifiable(enchantments).object2IntEntrySet();
    }

    public int size() {
        return enchantments.size();
    }

    public boolean isEmpty() {
        return enchantments.isEmpty();
    }

    private static DataResult<JsonElement> toJson(ItemEnchantments e) {
        JsonObject levels = new JsonObject();
        for (var entry : e.enchantments.object2IntEntrySet()) {
            var key = entry.getKey().unwrapKey();
            if (key.isEmpty()) return DataResult.error(() -> "Unregistered enchantment " + entry.getKey());
            levels.addProperty(key.get().location().toString(), entry.getIntValue());
        }
        JsonObject out = new JsonObject();
        out.add("levels", levels);
        return DataResult.success(out);
    }

    private static DataResult<ItemEnchantments> fromJson(JsonElement json) {
        if (json == null || !json.isJsonObject() || !json.getAsJsonObject().has("levels")) {
            return DataResult.error(() -> "Not an enchantment list: " + json);
        }
        Mutable m = new Mutable(EMPTY);
        for (var e : json.getAsJsonObject().getAsJsonObject("levels").entrySet()) {
            ResourceLocation id = ResourceLocation.tryParse(e.getKey());
            var holder = id == null ? java.util.Optional.<Holder.Reference<Enchantment>>empty()
                    : Enchantments.REGISTRY.getHolder(ResourceKey.create(Registries.ENCHANTMENT, id));
            if (holder.isEmpty()) return DataResult.error(() -> "Unknown enchantment " + e.getKey());
            // Any int is accepted here and then dropped at 0 or below or capped at 255 by set,
            // while Minecraft's codec rejects levels outside 1 to 255.
            m.set(holder.get(), e.getValue().getAsInt());
        }
        return DataResult.success(m.toImmutable());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemEnchantments e && enchantments.equals(e.enchantments);
    }

    @Override
    public int hashCode() {
        return enchantments.hashCode();
    }

    @Override
    public String toString() {
        return "ItemEnchantments" + enchantments;
    }

    /** A changeable copy, for building a new component value. */
    public static final class Mutable {
        private final Object2IntOpenHashMap<Holder<Enchantment>> enchantments;

        public Mutable(ItemEnchantments from) {
            this.enchantments = new Object2IntOpenHashMap<>(from.enchantments);
        }

        /** Sets the level; 0 or less removes the enchantment. */
        public void set(Holder<Enchantment> enchantment, int level) {
            if (level <= 0) enchantments.removeInt(enchantment);
            else enchantments.put(enchantment, Math.min(level, 255));
        }

        public ItemEnchantments toImmutable() {
            return enchantments.isEmpty() ? EMPTY : new ItemEnchantments(new Object2IntOpenHashMap<>(enchantments));
        }
    }
}
