/* Stand-in for Minecraft's RecipeProvider: a data provider that writes the recipes buildRecipes hands it as JSON files. */
package net.minecraft.data.recipes;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.MapCodec;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;

import org.jetbrains.annotations.Nullable;

public class RecipeProvider implements DataProvider {
    protected final PackOutput.PathProvider recipePathProvider;
    private final CompletableFuture<HolderLookup.Provider> registries;

    public RecipeProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> registries) {
        this.recipePathProvider = output.createPathProvider(PackOutput.Target.DATA_PACK, "recipe");
        this.registries = registries;
    }

    /** Hands every recipe of this provider to the output. */
    protected void buildRecipes(RecipeOutput output) {
    }

    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        return registries.thenAccept(lookup -> {
            Set<ResourceLocation> seen = new HashSet<>();
            buildRecipes(new RecipeOutput() {
                @Override
                public void accept(ResourceLocation id, Recipe<?> recipe, @Nullable AdvancementHolder advancement) {
                    if (!seen.add(id)) throw new IllegalStateException("Duplicate recipe " + id);
                    // The advancement is ignored here, so no unlock advancement file is written,
                    // unlike Minecraft, which saves it too; the recipe JSON also keeps insertion
                    // order, not the sorted keys Minecraft's saveStable gives.
                    write(cache, recipePathProvider.json(id), toJson(recipe));
                }
            });
        });
    }

    /** The recipe as its serializer writes it, with the serializer's id as "type". */
    @SuppressWarnings("unchecked")
    public static JsonObject toJson(Recipe<?> recipe) {
        RecipeSerializer<Recipe<?>> serializer = (RecipeSerializer<Recipe<?>>) recipe.getSerializer();
        JsonObject json = new JsonObject();
        json.addProperty("type", String.valueOf(BuiltInRegistries.RECIPE_SERIALIZER.getKey(serializer)));
        MapCodec<Recipe<?>> codec = serializer.codec();
        return codec.encode(recipe, json).getOrThrow();
    }

    private static void write(CachedOutput cache, java.nio.file.Path path, JsonElement json) {
        try {
            cache.writeIfNeeded(path, new GsonBuilder().setPrettyPrinting().create().toJson(json).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public String getName() {
        return "Recipes";
    }
}
