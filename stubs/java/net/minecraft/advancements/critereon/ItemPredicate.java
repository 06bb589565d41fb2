/* Stand-in for Minecraft's ItemPredicate: conditions on a stack, as advancement data writes them: its items (ids or a
 * #tag), count, exact components and the minecraft:enchantments sub-predicate. */
package net.minecraft.advancements.critereon;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;

public record ItemPredicate(List<Item> items, Optional<TagKey<Item>> tag, MinMaxBounds.Doubles count,
                            Map<DataComponentType<?>, Object> components, List<EnchantmentPredicate> enchantments) {
    public static final Codec<ItemPredicate> CODEC = Codec.of(ItemPredicate::toJson, ItemPredicate::fromJson);

    public static ItemPredicate of(Item... items) {
        return new ItemPredicate(List.of(items), Optional.empty(), MinMaxBounds.Doubles.ANY, Map.of(), List.of());
    }

    public boolean matches(ItemStack stack) {
        if (!items.isEmpty() && items.stream().noneMatch(stack::is)) return false;
        if (tag.isPresent() && !stack.is(tag.get())) return false;
        if (!count.matches(stack.getCount())) return false;
        for (var c : components.entrySet()) {
            if (!c.getValue().equals(stack.get(c.getKey()))) return false;
        }
        return enchantments.stream().allMatch(e -> e.matches(stack));
    }

    /** One entry of minecraft:enchantments: some enchantment of the set, at a level within the bounds. */
    public record EnchantmentPredicate(List<ResourceKey<Enchantment>> ids, Optional<TagKey<Enchantment>> tag, MinMaxBounds.Doubles levels) {
        public boolean matches(ItemStack stack) {
            for (var e : stack.getTagEnchantments().entrySet()) {
                Holder<Enchantment> h = e.getKey();
                boolean named = ids.isEmpty() && tag.isEmpty() || ids.stream().anyMatch(h::is) || tag.isPresent() && h.is(tag.get());
                if (named && levels.matches(e.getIntValue())) return true;
            }
            return false;
        }
    }

    private static DataResult<ItemPredicate> fromJson(JsonElement json) {
        try {
            JsonObject o = json.getAsJsonObject();
            List<Item> items = new ArrayList<>();
            Optional<TagKey<Item>> tag = Optional.empty();
            if (o.has("items")) {
                JsonElement v = o.get("items");
                if (v.isJsonPrimitive() && v.getAsString().startsWith("#")) {
                    tag = Optional.of(TagKey.create(Registries.ITEM, ResourceLocation.parse(v.getAsString().substring(1))));
                } else {
                    for (JsonElement id : v.isJsonArray() ? v.getAsJsonArray() : single(v)) items.add(item(id.getAsString()));
                }
            }
            // Count bounds are doubles here, while Minecraft's item predicate uses integer bounds.
            MinMaxBounds.Doubles count = o.has("count") ? bounds(o.get("count")) : MinMaxBounds.Doubles.ANY;
            Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();
            if (o.has("components")) {
                for (var c : o.getAsJsonObject("components").entrySet()) {
                    DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.get(ResourceLocation.parse(c.getKey()));
                    if (type == null || type.codec() == null) return DataResult.error(() -> "Unknown component " + c.getKey());
                    components.put(type, type.codec().parse(c.getValue()).getOrThrow());
                }
            }
            List<EnchantmentPredicate> enchantments = new ArrayList<>();
            if (o.has("predicates")) {
                for (var p : o.getAsJsonObject("predicates").entrySet()) {
                    // Only the enchantments sub-predicate is read, and only under the exact key
                    // minecraft:enchantments. Minecraft also reads its other item sub-predicates,
                    // such as damage or stored_enchantments, and accepts the key without a
                    // namespace.
                    if (!p.getKey().equals("minecraft:enchantments")) return DataResult.error(() -> "Unsupported item sub-predicate " + p.getKey());
                    for (JsonElement e : p.getValue().getAsJsonArray()) enchantments.add(enchantment(e.getAsJsonObject()));
                }
            }
            return DataResult.success(new ItemPredicate(List.copyOf(items), tag, count, Map.copyOf(components), List.copyOf(enchantments)));
        } catch (RuntimeException e) {
            return DataResult.error(() -> "Bad item predicate " + json + ": " + e.getMessage());
        }
    }

    private static JsonArray single(JsonElement v) {
        JsonArray a = new JsonArray();
        a.add(v);
        return a;
    }

    private static Item item(String id) {
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(id));
        if (item == null) throw new IllegalArgumentException("unknown item " + id);
        return item;
    }

    private static MinMaxBounds.Doubles bounds(JsonElement v) {
        if (v.isJsonPrimitive()) return MinMaxBounds.Doubles.exactly(v.getAsDouble());
        return MinMaxBounds.Doubles.CODEC.parse(v).getOrThrow();
    }

    private static EnchantmentPredicate enchantment(JsonObject o) {
        List<ResourceKey<Enchantment>> ids = new ArrayList<>();
        Optional<TagKey<Enchantment>> tag = Optional.empty();
        if (o.has("enchantments")) {
            JsonElement v = o.get("enchantments");
            if (v.isJsonPrimitive() && v.getAsString().startsWith("#")) {
                tag = Optional.of(TagKey.create(Registries.ENCHANTMENT, ResourceLocation.parse(v.getAsString().substring(1))));
            } else {
                for (JsonElement id : v.isJsonArray() ? v.getAsJsonArray() : single(v)) {
                    ids.add(ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.parse(id.getAsString())));
                }
            }
        }
        MinMaxBounds.Doubles levels = o.has("levels") ? bounds(o.get("levels")) : MinMaxBounds.Doubles.ANY;
        return new EnchantmentPredicate(List.copyOf(ids), tag, levels);
    }

    @SuppressWarnings("unchecked")
    private static DataResult<JsonElement> toJson(ItemPredicate p) {
        JsonObject o = new JsonObject();
        if (p.tag.isPresent()) {
            o.addProperty("items", "#" + p.tag.get().location());
        } else if (!p.items.isEmpty()) {
            JsonArray ids = new JsonArray();
            p.items.forEach(i -> ids.add(new JsonPrimitive(String.valueOf(BuiltInRegistries.ITEM.getKey(i)))));
            o.add("items", p.items.size() == 1 ? ids.get(0) : ids);
        }
        if (!p.count.isAny()) o.add("count", MinMaxBounds.Doubles.CODEC.encodeStart(p.count).getOrThrow());
        if (!p.components.isEmpty()) {
            JsonObject c = new JsonObject();
            for (var e : p.components.entrySet()) {
                Codec<Object> codec = (Codec<Object>) e.getKey().codec();
                c.add(String.valueOf(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(e.getKey())), codec.encodeStart(e.getValue()).getOrThrow());
            }
            o.add("components", c);
        }
        if (!p.enchantments.isEmpty()) {
            JsonArray list = new JsonArray();
            for (EnchantmentPredicate e : p.enchantments) {
                JsonObject eo = new JsonObject();
                if (e.tag.isPresent()) eo.addProperty("enchantments", "#" + e.tag.get().location());
                else if (!e.ids.isEmpty()) {
                    JsonArray ids = new JsonArray();
                    e.ids.forEach(k -> ids.add(k.location().toString()));
                    eo.add("enchantments", ids);
                }
                if (!e.levels.isAny()) eo.add("levels", MinMaxBounds.Doubles.CODEC.encodeStart(e.levels).getOrThrow());
                list.add(eo);
            }
            JsonObject predicates = new JsonObject();
            predicates.add("minecraft:enchantments", list);
            o.add("predicates", predicates);
        }
        return DataResult.success(o);
    }
}
