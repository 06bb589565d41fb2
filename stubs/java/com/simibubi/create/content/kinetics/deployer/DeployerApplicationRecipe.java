/* Stand-in for Create's DeployerApplicationRecipe: a deployer applies its held item (the second ingredient) to the first. */
package com.simibubi.create.content.kinetics.deployer;

import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.content.processing.recipe.ProcessingRecipe;
import com.simibubi.create.content.processing.recipe.ProcessingRecipeParams;

import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.level.Level;

public class DeployerApplicationRecipe extends ProcessingRecipe<RecipeInput> {
    public DeployerApplicationRecipe(ProcessingRecipeParams params) {
        super(AllRecipeTypes.DEPLOYING, params);
    }

    /** Input slot 0 is the target, slot 1 the deployer's held item. */
    @Override
    public boolean matches(RecipeInput input, Level level) {
        var ins = getIngredients();
        if (ins.size() < 2 || input.size() < 2) return false;
        return ins.get(0).test(input.getItem(0)) && ins.get(1).test(input.getItem(1));
    }
}
