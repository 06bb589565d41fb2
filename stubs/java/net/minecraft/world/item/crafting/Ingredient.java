/* Stand-in for Minecraft's Ingredient: accepts stacks of listed items or of an item tag. */
package net.minecraft.world.item.crafting;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

import org.jetbrains.annotations.Nullable;

public final class Ingredient implements Predicate<ItemStack> {
    private static final StreamCodec<RegistryFriendlyByteBuf, Item> ITEM_STREAM_CODEC = ByteBufCodecs.registry(Registries.ITEM);
    /** Matches only an empty slot. */
    public static final Ingredient EMPTY = new Ingredient(List.of(), null);
    /** {"item": id}, {"tag": id}, or a list of item entries. */
    public static final Codec<Ingredient> CODEC = Codec.of(Ingredient::toJson, Ingredient::fromJson);
    /** The item count and each item's registry id, then whether a tag follows, and the tag's id. */
    public static final StreamCodec<RegistryFriendlyByteBuf, Ingredient> CONTENTS_STREAM_CODEC = StreamCodec.of(
            (buf, in) -> {
                // Minecraft sends an ingredient as its expanded list of item stacks, with tags
                // resolved; this stub sends the listed items and the tag id as they stand.
                buf.writeVarInt(in.items.size());
                for (Item item : in.items) ITEM_STREAM_CODEC.encode(buf, item);
                buf.writeBoolean(in.tag != null);
                if (in.tag != null) ResourceLocation.STREAM_CODEC.encode(buf, in.tag.location());
            },
            buf -> {
                int n = buf.readVarInt();
                List<Item> items = new ArrayList<>(n);
                for (int i = 0; i < n; i++) items.add(ITEM_STREAM_CODEC.decode(buf));
                TagKey<Item> tag = buf.readBoolean() ? TagKey.create(Registries.ITEM, ResourceLocation.STREAM_CODEC.decode(buf)) : null;
                return items.isEmpty() && tag == null ? EMPTY : new Ingredient(List.copyOf(items), tag);
            });

    private final List<Item> items;
    @Nullable private final TagKey<Item> tag;

    private Ingredient(List<Item> items, @Nullable TagKey<Item> tag) {
        this.items = items;
        this.tag = tag;
    }

    public static Ingredient of(ItemLike... items) {
        return items.length == 0 ? EMPTY : new Ingredient(Arrays.stream(items).map(ItemLike::asItem).toList(), null);
    }

    public static Ingredient of(ItemStack... stacks) {
        List<Item> items = Arrays.stream(stacks).filter(s -> !s.isEmpty()).map(ItemStack::getItem).toList();
        return items.isEmpty() ? EMPTY : new Ingredient(items, null);
    }

    public static Ingredient of(TagKey<Item> tag) {
        return new Ingredient(List.of(), tag);
    }

    /** The listed items; empty for a tag ingredient. */
    public List<Item> items() {
        return items;
    }

    @Nullable
    public TagKey<Item> tag() {
        return tag;
    }

    public boolean isEmpty() {
        return items.isEmpty() && tag == null;
    }

    @Override
    public boolean test(@Nullable ItemStack stack) {
        // A null stack matches EMPTY here, while Minecraft's test returns false for null.
        if (stack == null || stack.isEmpty()) return isEmpty();
        if (tag != null) return stack.is(tag);
        for (Item item : items) {
            if (stack.is(item)) return true;
        }
        return false;
    }

    private static DataResult<JsonElement> toJson(Ingredient in) {
        if (in.tag != null) return DataResult.success(entry("tag", in.tag.location()));
        if (in.items.size() == 1) return DataResult.success(entry("item", BuiltInRegistries.ITEM.getKey(in.items.get(0))));
        JsonArray list = new JsonArray();
        for (Item item : in.items) list.add(entry("item", BuiltInRegistries.ITEM.getKey(item)));
        return DataResult.success(list);
    }

    private static JsonObject entry(String kind, ResourceLocation id) {
        JsonObject o = new JsonObject();
        o.addProperty(kind, id.toString());
        return o;
    }

    private static DataResult<Ingredient> fromJson(JsonElement json) {
        if (json != null && json.isJsonArray()) {
            List<Item> items = new ArrayList<>();
            for (JsonElement e : json.getAsJsonArray()) {
                DataResult<Ingredient> one = fromJson(e);
                if (one.isError()) return one;
                // Minecraft accepts tag entries mixed with items in an ingredient list; this stub
                // rejects them and holds at most one tag.
                if (one.getOrThrow().tag != null) return DataResult.error(() -> "Tags in an ingredient list are not supported: " + json);
                items.addAll(one.getOrThrow().items);
            }
            return DataResult.success(items.isEmpty() ? EMPTY : new Ingredient(List.copyOf(items), null));
        }
        if (json == null || !json.isJsonObject()) return DataResult.error(() -> "Not an ingredient: " + json);
        JsonObject o = json.getAsJsonObject();
        if (o.has("tag")) {
            return ResourceLocation.CODEC.parse(o.get("tag")).map(id -> of(TagKey.create(Registries.ITEM, id)));
        }
        if (o.has("item")) return BuiltInRegistries.ITEM.byNameCodec().parse(o.get("item")).map(item -> of(item));
        return DataResult.error(() -> "Ingredient needs an item or a tag: " + json);
    }

    @Override
    public String toString() {
        return tag != null ? "Ingredient[#" + tag + "]" : "Ingredient" + items;
    }
}
