/*
 * Generates the Mechanical Crafter recipes for both rigs. Two field initializers register a 3x3
 * recipe per rig through create(...), and rig() fills each one with that rig's backtank in the
 * centre. buildRecipes first lets the parent emit those, then writes a 5-wide fitted variant per
 * rig straight to the output. The fitted result stack is the rig after it has passed through
 * Actuators.fit.
 */
package dev.evvitia.data;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.AllItems;
import com.simibubi.create.api.data.recipe.BaseRecipeProvider;
import com.simibubi.create.api.data.recipe.MechanicalCraftingRecipeBuilder;
import com.simibubi.create.api.data.recipe.MechanicalCraftingRecipeGen;
import com.simibubi.create.content.kinetics.crafter.MechanicalCraftingRecipe;

import dev.evvitia.EvvitiaIds;
import dev.evvitia.registry.EvvitiaItems;

import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.data.PackOutput;
import net.minecraft.data.recipes.RecipeOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.ShapedRecipePattern;

/**
 * Mechanical Crafter recipes for the rigs, each built from its Create backtank, plus a wider
 * recipe that turns out the rig already fitted with actuators.
 */
public class EvvitiaMechanicalCraftingRecipes extends MechanicalCraftingRecipeGen {

    /**
     * The common tag c:plates/copper, so any copper plate carrying that tag fills the C slot in
     * both grids.
     */
    static final TagKey<Item> COPPER_PLATES =
        ItemTags.create(ResourceLocation.fromNamespaceAndPath("c", "plates/copper"));

    // the rig itself gridded in the crafter.
    BaseRecipeProvider.GeneratedRecipe

        COPPER_TENTACLE_RIG = create(EvvitiaItems.COPPER_TENTACLE_RIG::get).recipe(b ->
            rig(b, AllItems.COPPER_BACKTANK.get())),

        NETHERITE_TENTACLE_RIG = create(EvvitiaItems.NETHERITE_TENTACLE_RIG::get).recipe(b ->
            rig(b, AllItems.NETHERITE_BACKTANK.get()));

    public EvvitiaMechanicalCraftingRecipes(PackOutput output, CompletableFuture<HolderLookup.Provider> registries) {
        super(output, registries, EvvitiaIds.MOD_ID);
    }

    /**
     * Builds the generated rig recipes, then adds the fitted variants with their assembled results.
     */
    @Override
    public void buildRecipes(RecipeOutput output) {
        // Emits the recipes registered by the COPPER_TENTACLE_RIG and NETHERITE_TENTACLE_RIG
        // initializers. The fitted recipes are not registered there and are written only by the
        // two calls below.
        super.buildRecipes(output);
        fitted(output, EvvitiaItems.COPPER_TENTACLE_RIG.get(), AllItems.COPPER_BACKTANK.get());
        fitted(output, EvvitiaItems.NETHERITE_TENTACLE_RIG.get(), AllItems.NETHERITE_BACKTANK.get());
    }

    private static void fitted(RecipeOutput output, net.minecraft.world.item.Item rig, net.minecraft.world.level.ItemLike backtank) {
        // All rows are 5 characters wide and a space is an empty cell. The middle row ABKBA is the
        // base row BKB with an actuator at each end, and every shared letter maps to the same
        // ingredient as in rig().
        ShapedRecipePattern pattern = ShapedRecipePattern.of(
                java.util.Map.of(
                        'T', Ingredient.of(EvvitiaItems.TENTACLE.get()),
                        'P', Ingredient.of(AllItems.PRECISION_MECHANISM.get()),
                        'B', Ingredient.of(AllBlocks.BRASS_CASING.get()),
                        'K', Ingredient.of(backtank),
                        'C', Ingredient.of(COPPER_PLATES),
                        'A', Ingredient.of(EvvitiaItems.ACTUATOR.get())
                ),
                java.util.List.of(" TPT ", "ABKBA", " TCT "));
        // the result comes out already fitted with its actuators
        ItemStack result = dev.evvitia.rig.Actuators.fit(new ItemStack(rig));
        // The id comes from the rig's registry path: a path netherite_tentacle_rig gives
        // mechanical_crafting/fitted_netherite_tentacle_rig. The null argument means no unlock
        // advancement is written.
        output.accept(EvvitiaIds.id("mechanical_crafting/fitted_" +
                        rig.builtInRegistryHolder().key().location().getPath()),
                new MechanicalCraftingRecipe("", net.minecraft.world.item.crafting.CraftingBookCategory.MISC,
                        pattern, result, true), null);
    }

    /**
     * Fills a builder with the 3x3 rig grid: tentacles in the corners, a precision mechanism above
     * the backtank, copper plate below it and brass casing on either side. Returns the same
     * builder, so create(...).recipe can finish it.
     */
    private static MechanicalCraftingRecipeBuilder rig(MechanicalCraftingRecipeBuilder b,
                                                       net.minecraft.world.level.ItemLike backtank) {
        return b.key('T', EvvitiaItems.TENTACLE.get())
            .key('P', AllItems.PRECISION_MECHANISM.get())
            .key('B', AllBlocks.BRASS_CASING.get())
            .key('K', backtank)
            .key('C', COPPER_PLATES)
            .patternLine("TPT")
            .patternLine("BKB")
            .patternLine("TCT");
    }
}
