/*
 * Shaped crafting recipe that fits actuators to a given rig item: the single row "ARA" puts an
 * actuator on each side of the rig. matches() adds a check that the rig is not already fitted.
 * assemble() builds the output from the rig stack actually in the grid rather than from the fixed
 * result. The nested Serializer reads and writes only the book category and the rig item, and
 * rebuilds the pattern through the constructor.
 */
package dev.evvitia.rig;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.evvitia.registry.EvvitiaItems;
import dev.evvitia.registry.EvvitiaRecipes;

import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.ShapedRecipePattern;
import net.minecraft.world.level.Level;

/**
 * Fits actuators to a rig: an actuator on each side of the rig in one row
 * gives the fitted rig.
 */
public class FittingRecipe extends ShapedRecipe {
    /**
     * The rig item is both the pattern's R ingredient and the item rigIn() searches for.
     */
    private final Item rig;

    public FittingRecipe(CraftingBookCategory category, Item rig) {
        // The result passed to super is a freshly fitted rig used as the shown result; the real
        // output comes from assemble().
        super("", category,
                ShapedRecipePattern.of(Map.of(
                        'A', Ingredient.of(EvvitiaItems.ACTUATOR.get()),
                        'R', Ingredient.of(rig)), "ARA"),
                Actuators.fit(new ItemStack(rig)));
        this.rig = rig;
    }

    /** The rig item this recipe fits. */
    public Item rig() {
        return rig;
    }

    /** A rig that is already fitted does not match. */
    @Override
    public boolean matches(CraftingInput input, Level level) {
        // The pattern alone can't tell a fitted rig from an unfitted one, so this extra check
        // keeps a fitted rig from matching again.
        return super.matches(input, level) && !Actuators.fitted(rigIn(input));
    }

    /** The rig from the grid, fitted; empty if there is none or it is already fitted. */
    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        var in = rigIn(input);
        // The stack found in the grid is fitted, not the fixed result, so the output comes from
        // the actual input.
        return in.isEmpty() || Actuators.fitted(in) ? ItemStack.EMPTY : Actuators.fit(in);
    }

    /** The recipe toast shows the actuator. */
    @Override
    public ItemStack getToastSymbol() {
        return new ItemStack(EvvitiaItems.ACTUATOR.get());
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return EvvitiaRecipes.FITTING.get();
    }

    private ItemStack rigIn(CraftingInput input) {
        // Returns the first stack of the rig item in any slot; the pattern allows only one.
        for (int i = 0; i < input.size(); i++) {
            var stack = input.getItem(i);
            if (stack.is(rig)) return stack;
        }
        return ItemStack.EMPTY;
    }

    /** Reads and writes the category and the rig item. */
    public static class Serializer implements RecipeSerializer<FittingRecipe> {
        /**
         * The category is optional and defaults to EQUIPMENT; the rig is written by its registry
         * name.
         */
        private static final MapCodec<FittingRecipe> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                CraftingBookCategory.CODEC.fieldOf("category")
                        .orElse(CraftingBookCategory.EQUIPMENT).forGetter(ShapedRecipe::category),
                BuiltInRegistries.ITEM.byNameCodec().fieldOf("rig").forGetter(FittingRecipe::rig)
        ).apply(i, FittingRecipe::new));

        /**
         * On the network the same two fields go in constructor order, category then rig.
         */
        private static final StreamCodec<RegistryFriendlyByteBuf, FittingRecipe> STREAM_CODEC =
                StreamCodec.composite(
                        CraftingBookCategory.STREAM_CODEC, ShapedRecipe::category,
                        ByteBufCodecs.registry(Registries.ITEM), FittingRecipe::rig,
                        FittingRecipe::new);

        @Override
        public MapCodec<FittingRecipe> codec() {
            return CODEC;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, FittingRecipe> streamCodec() {
            return STREAM_CODEC;
        }
    }
}
