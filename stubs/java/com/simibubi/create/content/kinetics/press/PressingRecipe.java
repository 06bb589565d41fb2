/* Stand-in for Create's PressingRecipe: a processing recipe done by the mechanical press. */
package com.simibubi.create.content.kinetics.press;

import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.content.processing.recipe.ProcessingRecipe;
import com.simibubi.create.content.processing.recipe.ProcessingRecipeParams;

import net.minecraft.world.item.crafting.RecipeInput;

public class PressingRecipe extends ProcessingRecipe<RecipeInput> {
    public PressingRecipe(ProcessingRecipeParams params) {
        super(AllRecipeTypes.PRESSING, params);
    }
}
