/* Stand-in for Registrate's RegistrateDataProvider: runs the registrate's data callbacks on its providers and writes
 * what they were given as JSON (lang, item models, blockstates, recipes, block loot tables, tags). */
package com.tterrag.registrate.providers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tterrag.registrate.AbstractRegistrate;
import com.tterrag.registrate.providers.loot.RegistrateBlockLootTables;
import com.tterrag.registrate.util.entry.RegistryEntry;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.data.recipes.RecipeProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;
import net.minecraft.world.level.storage.loot.functions.CopyComponentsFunction;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.predicates.ExplosionCondition;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;
import net.neoforged.neoforge.client.model.generators.ConfiguredModel;

public class RegistrateDataProvider implements DataProvider {
    private final AbstractRegistrate<?> owner;
    private final String modid;
    private final PackOutput output;
    private final boolean server;
    private final boolean client;

    public RegistrateDataProvider(AbstractRegistrate<?> owner, PackOutput output, boolean server, boolean client) {
        this.owner = owner;
        this.modid = owner.getModid();
        this.output = output;
        this.server = server;
        this.client = client;
    }

    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        List<CompletableFuture<?>> writes = new ArrayList<>();
        if (client) {
            lang(cache, writes);
            itemModels(cache, writes);
            blockstates(cache, writes);
        }
        if (server) {
            recipes(cache, writes);
            loot(cache, writes);
            tags(cache, writes);
        }
        return CompletableFuture.allOf(writes.toArray(CompletableFuture[]::new));
    }

    private Path assets(String kind, ResourceLocation id) {
        return output.createPathProvider(PackOutput.Target.RESOURCE_PACK, kind).json(id);
    }

    private Path data(String kind, ResourceLocation id) {
        return output.createPathProvider(PackOutput.Target.DATA_PACK, kind).json(id);
    }

    /** Sorted by key; every registrate item and block without a given name gets its English name from its id
     *  (an item that shows another item's name, like a placeable form, gets none of its own). */
    private void lang(CachedOutput cache, List<CompletableFuture<?>> writes) {
        RegistrateLangProvider prov = new RegistrateLangProvider();
        owner.genData(ProviderType.LANG, prov);
        Map<String, String> all = new TreeMap<>(prov.getData());
        for (RegistryEntry<Block, ? extends Block> e : owner.getAll(Registries.BLOCK)) {
            defaultName(all, e.get().getDescriptionId(), "block", e.getId());
        }
        for (RegistryEntry<Item, ? extends Item> e : owner.getAll(Registries.ITEM)) {
            defaultName(all, e.get().getDescriptionId(), "item", e.getId());
        }
        JsonObject json = new JsonObject();
        all.forEach(json::addProperty);
        writes.add(DataProvider.saveStable(cache, json, assets("lang", ResourceLocation.fromNamespaceAndPath(modid, "en_us"))));
    }

    private static void defaultName(Map<String, String> lang, String key, String kind, ResourceLocation id) {
        if (key.equals(id.toLanguageKey(kind))) lang.putIfAbsent(key, toEnglishName(id.getPath()));
    }

    /** copper_tentacle_rig -> Copper Tentacle Rig */
    public static String toEnglishName(String path) {
        StringBuilder sb = new StringBuilder();
        for (String word : path.split("_")) {
            if (word.isEmpty()) continue;
            if (!sb.isEmpty()) sb.append(' ');
            sb.append(word.substring(0, 1).toUpperCase(Locale.ROOT)).append(word.substring(1));
        }
        return sb.toString();
    }

    private void itemModels(CachedOutput cache, List<CompletableFuture<?>> writes) {
        RegistrateItemModelProvider prov = new RegistrateItemModelProvider(modid);
        owner.genData(ProviderType.ITEM_MODEL, prov);
        prov.getParents().forEach((model, parent) -> {
            JsonObject json = new JsonObject();
            json.addProperty("parent", parent.toString());
            writes.add(DataProvider.saveStable(cache, json, assets("models", model)));
        });
    }

    /** One variant per kept state, keyed "name=value,..." by property name, the ignored properties left out. */
    private void blockstates(CachedOutput cache, List<CompletableFuture<?>> writes) {
        RegistrateBlockstateProvider prov = new RegistrateBlockstateProvider(modid);
        owner.genData(ProviderType.BLOCKSTATE, prov);
        prov.getVariants().forEach((block, variants) -> {
            JsonObject all = new JsonObject();
            variants.getModels().forEach((state, models) -> {
                List<String> keys = new ArrayList<>();
                for (Property<?> p : state.getProperties()) {
                    if (!variants.getIgnored().contains(p)) keys.add(p.getName() + "=" + valueName(state, p));
                }
                keys.sort(Comparator.naturalOrder());
                if (models.length == 1) {
                    all.add(String.join(",", keys), variant(models[0], false));
                } else {
                    JsonArray list = new JsonArray();
                    for (ConfiguredModel m : models) list.add(variant(m, true));
                    all.add(String.join(",", keys), list);
                }
            });
            JsonObject json = new JsonObject();
            json.add("variants", all);
            writes.add(DataProvider.saveStable(cache, json, assets("blockstates", BuiltInRegistries.BLOCK.getKey(block))));
        });
    }

    private static <T extends Comparable<T>> String valueName(BlockState state, Property<T> p) {
        return p.getName(state.getValue(p));
    }

    private static JsonObject variant(ConfiguredModel m, boolean weighted) {
        JsonObject json = new JsonObject();
        json.addProperty("model", m.model.getLocation().toString());
        if (m.rotationX != 0) json.addProperty("x", m.rotationX);
        if (m.rotationY != 0) json.addProperty("y", m.rotationY);
        if (m.uvLock) json.addProperty("uvlock", true);
        if (weighted && m.weight != 1) json.addProperty("weight", m.weight);
        return json;
    }

    private void recipes(CachedOutput cache, List<CompletableFuture<?>> writes) {
        RegistrateRecipeProvider prov = new RegistrateRecipeProvider();
        owner.genData(ProviderType.RECIPE, prov);
        prov.getRecipes().forEach((id, recipe) -> writes.add(DataProvider.saveStable(cache, RecipeProvider.toJson(recipe), data("recipe", id))));
    }

    private void loot(CachedOutput cache, List<CompletableFuture<?>> writes) {
        RegistrateBlockLootTables prov = new RegistrateBlockLootTables();
        owner.genData(ProviderType.BLOCK_LOOT, prov);
        prov.getTables().forEach((block, builder) -> {
            ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block).withPrefix("blocks/");
            JsonObject json = new JsonObject();
            json.addProperty("type", "minecraft:block");
            json.add("pools", lootTable(builder.build()));
            json.addProperty("random_sequence", id.toString());
            writes.add(DataProvider.saveStable(cache, json, data("loot_table", id)));
        });
    }

    private static JsonArray lootTable(LootTable table) {
        JsonArray pools = new JsonArray();
        for (LootPool pool : table.pools()) {
            JsonObject p = new JsonObject();
            p.add("rolls", number(pool.rolls()));
            // Every pool is written with bonus_rolls 0.0 whatever the pool holds, where the
            // vanilla loot table codec would write the pool's own bonus rolls.
            p.addProperty("bonus_rolls", 0.0);
            JsonArray entries = new JsonArray();
            for (LootPoolEntryContainer e : pool.entries()) entries.add(entry(e));
            p.add("entries", entries);
            if (!pool.conditions().isEmpty()) p.add("conditions", conditions(pool.conditions()));
            pools.add(p);
        }
        return pools;
    }

    private static JsonElement number(NumberProvider n) {
        if (n instanceof ConstantValue c) return new com.google.gson.JsonPrimitive(c.value());
        // Only constant roll counts get a JSON form here, and any other number provider throws,
        // while the vanilla loot codec encodes every registered number provider type.
        throw new IllegalArgumentException("No JSON form for loot number " + n);
    }

    private static JsonObject entry(LootPoolEntryContainer e) {
        // Only single-item entries are written, and any other entry type throws, unlike the
        // vanilla loot codec.
        if (!(e instanceof LootItem item)) throw new IllegalArgumentException("No JSON form for loot entry " + e);
        JsonObject json = new JsonObject();
        json.addProperty("type", "minecraft:item");
        json.addProperty("name", BuiltInRegistries.ITEM.getKey(item.item()).toString());
        if (!item.functions().isEmpty()) {
            JsonArray functions = new JsonArray();
            for (LootItemFunction f : item.functions()) functions.add(function(f));
            json.add("functions", functions);
        }
        if (!item.conditions().isEmpty()) json.add("conditions", conditions(item.conditions()));
        return json;
    }

    private static JsonObject function(LootItemFunction f) {
        // Copy-components is the only loot function written here, and any other function throws,
        // unlike the vanilla loot codec.
        if (!(f instanceof CopyComponentsFunction copy)) throw new IllegalArgumentException("No JSON form for loot function " + f);
        JsonObject json = new JsonObject();
        json.addProperty("function", "minecraft:copy_components");
        json.addProperty("source", copy.source().name().toLowerCase(Locale.ROOT));
        JsonArray include = new JsonArray();
        copy.include().forEach(t -> include.add(String.valueOf(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(t))));
        json.add("include", include);
        return json;
    }

    private static JsonArray conditions(List<LootItemCondition> conditions) {
        JsonArray out = new JsonArray();
        for (LootItemCondition c : conditions) {
            // Survives-explosion is the only condition written here, and any other condition
            // throws, unlike the vanilla loot codec.
            if (!(c instanceof ExplosionCondition)) throw new IllegalArgumentException("No JSON form for loot condition " + c);
            JsonObject json = new JsonObject();
            json.addProperty("condition", "minecraft:survives_explosion");
            out.add(json);
        }
        return out;
    }

    /** data/<tag ns>/tags/<registry>/<tag path>.json with the ids of the entries added to it. */
    private void tags(CachedOutput cache, List<CompletableFuture<?>> writes) {
        for (Map.Entry<TagKey<?>, List<RegistryEntry<?, ?>>> e : owner.getTags().entrySet()) {
            TagKey<?> tag = e.getKey();
            JsonArray values = new JsonArray();
            e.getValue().forEach(entry -> values.add(entry.getId().toString()));
            JsonObject json = new JsonObject();
            json.add("values", values);
            writes.add(DataProvider.saveStable(cache, json, data("tags/" + tag.registry().location().getPath(), tag.location())));
        }
    }

    @Override
    public String getName() {
        return "Registrate Provider for " + modid;
    }
}
