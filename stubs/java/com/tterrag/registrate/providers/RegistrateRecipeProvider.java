/* Stand-in for Registrate's RegistrateRecipeProvider: a RecipeOutput that collects recipes by id. */
package com.tterrag.registrate.providers;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.Criterion;
import net.minecraft.advancements.critereon.InventoryChangeTrigger;
import net.minecraft.data.recipes.RecipeOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.ItemLike;

public class RegistrateRecipeProvider implements RegistrateProvider, RecipeOutput {
    private final Map<ResourceLocation, Recipe<?>> recipes = new LinkedHashMap<>();

    public static Criterion<InventoryChangeTrigger.TriggerInstance> has(ItemLike item) {
        return InventoryChangeTrigger.TriggerInstance.hasItems(item);
    }

    /**
     * The advancement argument is ignored here, whereas Registrate's provider writes each recipe's
     * advancement alongside the recipe during data generation.
     */
    @Override
    public void accept(ResourceLocation id, Recipe<?> recipe, AdvancementHolder advancement) {
        if (recipes.putIfAbsent(id, recipe) != null) throw new IllegalStateException("Duplicate recipe " + id);
    }

    public Map<ResourceLocation, Recipe<?>> getRecipes() {
        return Collections.unmodifiableMap(recipes);
    }
}
