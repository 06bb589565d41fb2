/* Stand-in for Create's MechanicalCraftingRecipeGen: declares mechanical crafting recipes by result. */
package com.simibubi.create.api.data.recipe;

import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

import net.minecraft.core.HolderLookup;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;

public abstract class MechanicalCraftingRecipeGen extends BaseRecipeProvider {
    public MechanicalCraftingRecipeGen(PackOutput output, CompletableFuture<HolderLookup.Provider> registries, String modid) {
        super(output, registries, modid);
    }

    protected GeneratedRecipeBuilder create(Supplier<ItemLike> result) {
        return new GeneratedRecipeBuilder(result);
    }

    public class GeneratedRecipeBuilder {
        private final Supplier<ItemLike> result;
        private int amount = 1;
        private String suffix = "";

        GeneratedRecipeBuilder(Supplier<ItemLike> result) {
            this.result = result;
        }

        public GeneratedRecipeBuilder returns(int amount) {
            this.amount = amount;
            return this;
        }

        public GeneratedRecipeBuilder withSuffix(String suffix) {
            this.suffix = suffix;
            return this;
        }

        /** Registers a recipe with id mechanical_crafting/{result path}{suffix}. */
        public GeneratedRecipe recipe(UnaryOperator<MechanicalCraftingRecipeBuilder> builder) {
            return register(out -> {
                ItemLike item = result.get();
                MechanicalCraftingRecipeBuilder b = builder.apply(new MechanicalCraftingRecipeBuilder(item, amount));
                ResourceLocation itemId = item.asItem().builtInRegistryHolder().key().location();
                out.accept(asResource("mechanical_crafting/" + itemId.getPath() + suffix), b.build(), null);
            });
        }
    }
}
