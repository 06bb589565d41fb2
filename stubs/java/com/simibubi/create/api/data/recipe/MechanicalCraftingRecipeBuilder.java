/* Stand-in for Create's MechanicalCraftingRecipeBuilder: pattern lines and keys of a mechanical crafting recipe. */
package com.simibubi.create.api.data.recipe;

import com.simibubi.create.content.kinetics.crafter.MechanicalCraftingRecipe;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.ShapedRecipePattern;
import net.minecraft.world.level.ItemLike;

public class MechanicalCraftingRecipeBuilder {
    private final ItemStack result;
    private final List<String> pattern = new ArrayList<>();
    private final Map<Character, Ingredient> key = new LinkedHashMap<>();
    private boolean acceptMirrored = true;

    public MechanicalCraftingRecipeBuilder(ItemLike result, int count) {
        this.result = new ItemStack(result, count);
    }

    public MechanicalCraftingRecipeBuilder key(char symbol, ItemLike item) {
        return key(symbol, Ingredient.of(item));
    }

    public MechanicalCraftingRecipeBuilder key(char symbol, TagKey<Item> tag) {
        return key(symbol, Ingredient.of(tag));
    }

    public MechanicalCraftingRecipeBuilder key(char symbol, Ingredient ingredient) {
        if (key.containsKey(symbol)) throw new IllegalArgumentException("Symbol '" + symbol + "' is already defined");
        key.put(symbol, ingredient);
        return this;
    }

    public MechanicalCraftingRecipeBuilder patternLine(String line) {
        if (!pattern.isEmpty() && line.length() != pattern.get(0).length())
            throw new IllegalArgumentException("Pattern lines must be the same width");
        pattern.add(line);
        return this;
    }

    public MechanicalCraftingRecipeBuilder disallowMirrored() {
        acceptMirrored = false;
        return this;
    }

    public MechanicalCraftingRecipe build() {
        return new MechanicalCraftingRecipe("", CraftingBookCategory.MISC, ShapedRecipePattern.of(key, pattern),
                result, acceptMirrored);
    }
}
