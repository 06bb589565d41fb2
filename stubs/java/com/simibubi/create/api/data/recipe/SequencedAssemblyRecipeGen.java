/* Stand-in for Create's SequencedAssemblyRecipeGen: declares sequenced assembly recipes by name. */
package com.simibubi.create.api.data.recipe;

import com.simibubi.create.content.processing.sequenced.SequencedAssemblyRecipeBuilder;

import java.util.concurrent.CompletableFuture;
import java.util.function.UnaryOperator;

import net.minecraft.core.HolderLookup;
import net.minecraft.data.PackOutput;

public abstract class SequencedAssemblyRecipeGen extends BaseRecipeProvider {
    public SequencedAssemblyRecipeGen(PackOutput output, CompletableFuture<HolderLookup.Provider> registries, String modid) {
        super(output, registries, modid);
    }

    /** Registers a recipe with id sequenced_assembly/{name}. */
    protected GeneratedRecipe create(String name, UnaryOperator<SequencedAssemblyRecipeBuilder> transform) {
        return register(out -> out.accept(asResource("sequenced_assembly/" + name),
                transform.apply(new SequencedAssemblyRecipeBuilder()).build(), null));
    }
}
