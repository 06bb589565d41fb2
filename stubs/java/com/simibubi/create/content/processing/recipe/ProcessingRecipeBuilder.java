/* Stand-in for Create's ProcessingRecipeBuilder: collects a processing recipe's ingredients, results and duration. */
package com.simibubi.create.content.processing.recipe;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;

public class ProcessingRecipeBuilder<T extends ProcessingRecipe<?>> {
    private final ProcessingRecipe.Factory<T> factory;
    private final List<Ingredient> ingredients = new ArrayList<>();
    private final List<ProcessingOutput> results = new ArrayList<>();
    private int duration;

    public ProcessingRecipeBuilder(ProcessingRecipe.Factory<T> factory) {
        this.factory = factory;
    }

    public ProcessingRecipeBuilder<T> require(ItemLike item) {
        return require(Ingredient.of(item));
    }

    public ProcessingRecipeBuilder<T> require(TagKey<Item> tag) {
        return require(Ingredient.of(tag));
    }

    public ProcessingRecipeBuilder<T> require(Ingredient ingredient) {
        ingredients.add(ingredient);
        return this;
    }

    public ProcessingRecipeBuilder<T> output(ItemLike item, int count) {
        results.add(new ProcessingOutput(new ItemStack(item, count), 1));
        return this;
    }

    public ProcessingRecipeBuilder<T> duration(int ticks) {
        duration = ticks;
        return this;
    }

    public T build() {
        return factory.create(new ProcessingRecipeParams(List.copyOf(ingredients), List.copyOf(results), duration));
    }
}
