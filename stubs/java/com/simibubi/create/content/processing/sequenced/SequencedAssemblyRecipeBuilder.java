/* Stand-in for Create's SequencedAssemblyRecipeBuilder: the input, transitional item, steps, loops and outputs. */
package com.simibubi.create.content.processing.sequenced;

import com.simibubi.create.content.processing.recipe.ProcessingOutput;
import com.simibubi.create.content.processing.recipe.ProcessingRecipe;
import com.simibubi.create.content.processing.recipe.ProcessingRecipeBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;

public class SequencedAssemblyRecipeBuilder {
    private Ingredient ingredient = Ingredient.EMPTY;
    private ItemStack transitionalItem = ItemStack.EMPTY;
    private int loops = 1;
    private final List<ProcessingRecipe<?>> sequence = new ArrayList<>();
    private final List<ProcessingOutput> results = new ArrayList<>();

    public SequencedAssemblyRecipeBuilder require(ItemLike item) {
        ingredient = Ingredient.of(item);
        return this;
    }

    public SequencedAssemblyRecipeBuilder transitionTo(ItemLike item) {
        transitionalItem = new ItemStack(item);
        return this;
    }

    public SequencedAssemblyRecipeBuilder loops(int loops) {
        this.loops = loops;
        return this;
    }

    public SequencedAssemblyRecipeBuilder addOutput(ItemLike item, float weight) {
        results.add(new ProcessingOutput(new ItemStack(item), weight));
        return this;
    }

    /** Adds a step; the transitional item is its first ingredient and also its result. */
    public <T extends ProcessingRecipe<?>> SequencedAssemblyRecipeBuilder addStep(ProcessingRecipe.Factory<T> factory,
            UnaryOperator<ProcessingRecipeBuilder<T>> builder) {
        ProcessingRecipeBuilder<T> step = new ProcessingRecipeBuilder<>(factory);
        step.require(Ingredient.of(transitionalItem.getItem()));
        step.output(transitionalItem.getItem(), 1);
        sequence.add(builder.apply(step).build());
        return this;
    }

    public SequencedAssemblyRecipe build() {
        return new SequencedAssemblyRecipe(ingredient, transitionalItem, loops, sequence, results);
    }
}
