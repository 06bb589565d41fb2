/* Stand-in for Create's BaseRecipeProvider: a data provider built from a list of generated recipes. */
package com.simibubi.create.api.data.recipe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.data.recipes.RecipeOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Recipe;

public abstract class BaseRecipeProvider implements DataProvider {
    protected final PackOutput output;
    protected final CompletableFuture<HolderLookup.Provider> registries;
    protected final String modid;
    protected final List<GeneratedRecipe> all = new ArrayList<>();
    private final Map<ResourceLocation, Recipe<?>> built = new LinkedHashMap<>();

    /** Writes one recipe (or several) to the output. */
    @FunctionalInterface
    public interface GeneratedRecipe {
        void register(RecipeOutput output);
    }

    public BaseRecipeProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> registries, String modid) {
        this.output = output;
        this.registries = registries;
        this.modid = modid;
    }

    protected GeneratedRecipe register(GeneratedRecipe recipe) {
        all.add(recipe);
        return recipe;
    }

    protected ResourceLocation asResource(String path) {
        return ResourceLocation.fromNamespaceAndPath(modid, path);
    }

    public void buildRecipes(RecipeOutput output) {
        for (GeneratedRecipe r : all) r.register(output);
    }

    /** Collects every recipe this provider makes and writes each to data/<ns>/recipe/<path>.json. */
    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        built.clear();
        buildRecipes((id, recipe, advancement) -> {
            if (built.putIfAbsent(id, recipe) != null) throw new IllegalStateException("Duplicate recipe " + id);
        });
        PackOutput.PathProvider paths = output.createPathProvider(PackOutput.Target.DATA_PACK, "recipe");
        return CompletableFuture.allOf(built.entrySet().stream()
                .map(e -> DataProvider.saveStable(cache, net.minecraft.data.recipes.RecipeProvider.toJson(e.getValue()), paths.json(e.getKey())))
                .toArray(CompletableFuture[]::new));
    }

    public Map<ResourceLocation, Recipe<?>> getBuilt() {
        return Collections.unmodifiableMap(built);
    }

    @Override
    public String getName() {
        return modid + "'s " + getClass().getSimpleName();
    }
}
