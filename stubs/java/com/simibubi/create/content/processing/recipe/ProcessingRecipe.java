/* Stand-in for Create's ProcessingRecipe: ingredients in, chanced results out, over some ticks. */
package com.simibubi.create.content.processing.recipe;

import com.simibubi.create.AllRecipeTypes;

import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

public abstract class ProcessingRecipe<I extends RecipeInput> implements Recipe<I> {
    /** Makes a recipe of one kind from its parameters. */
    @FunctionalInterface
    public interface Factory<T extends ProcessingRecipe<?>> {
        T create(ProcessingRecipeParams params);
    }

    protected final ProcessingRecipeParams params;
    private final AllRecipeTypes typeInfo;

    protected ProcessingRecipe(AllRecipeTypes typeInfo, ProcessingRecipeParams params) {
        this.typeInfo = typeInfo;
        this.params = params;
    }

    public ProcessingRecipeParams getParams() {
        return params;
    }

    public List<Ingredient> getIngredients() {
        return params.ingredients();
    }

    public List<ProcessingOutput> getRollableResults() {
        return params.results();
    }

    public int getProcessingDuration() {
        return params.processingDuration();
    }

    public AllRecipeTypes getTypeInfo() {
        return typeInfo;
    }

    /** The first input stack matches the first ingredient. */
    @Override
    public boolean matches(I input, Level level) {
        return !params.ingredients().isEmpty() && input.size() > 0 && params.ingredients().get(0).test(input.getItem(0));
    }

    @Override
    public ItemStack assemble(I input, HolderLookup.Provider registries) {
        return getResultItem(registries).copy();
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return params.results().isEmpty() ? ItemStack.EMPTY : params.results().get(0).stack();
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return typeInfo.getSerializer();
    }

    @Override
    public RecipeType<?> getType() {
        return typeInfo.getType();
    }
}
