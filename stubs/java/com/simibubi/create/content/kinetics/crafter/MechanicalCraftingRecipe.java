/* Stand-in for Create's MechanicalCraftingRecipe: a shaped recipe of any size for mechanical crafters. */
package com.simibubi.create.content.kinetics.crafter;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.simibubi.create.AllRecipeTypes;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.ShapedRecipePattern;

public class MechanicalCraftingRecipe extends ShapedRecipe {
    private final boolean acceptMirrored;

    public MechanicalCraftingRecipe(String group, CraftingBookCategory category, ShapedRecipePattern pattern,
                                    ItemStack result, boolean acceptMirrored) {
        super(group, category, pattern, result);
        this.acceptMirrored = acceptMirrored;
    }

    public boolean acceptsMirrored() {
        return acceptMirrored;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return AllRecipeTypes.MECHANICAL_CRAFTING.getSerializer();
    }

    /** Writes the shaped recipe's fields plus accept_mirrored. */
    public static class Serializer implements RecipeSerializer<MechanicalCraftingRecipe> {
        /**
         * The pattern is read with vanilla's ShapedRecipePattern codec, which rejects more than
         * three rows or columns; Create's mechanical crafting recipes take larger grids.
         */
        private static final MapCodec<MechanicalCraftingRecipe> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                Codec.STRING.optionalFieldOf("group", "").forGetter(MechanicalCraftingRecipe::getGroup),
                CraftingBookCategory.CODEC.optionalFieldOf("category", CraftingBookCategory.MISC).forGetter(MechanicalCraftingRecipe::category),
                ShapedRecipePattern.MAP_CODEC.forGetter(MechanicalCraftingRecipe::pattern),
                ItemStack.CODEC.fieldOf("result").forGetter(r -> r.getResultItem(null)),
                Codec.BOOL.optionalFieldOf("accept_mirrored", true).forGetter(MechanicalCraftingRecipe::acceptsMirrored)
        ).apply(i, MechanicalCraftingRecipe::new));
        private static final StreamCodec<RegistryFriendlyByteBuf, MechanicalCraftingRecipe> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.STRING_UTF8, MechanicalCraftingRecipe::getGroup,
                CraftingBookCategory.STREAM_CODEC, MechanicalCraftingRecipe::category,
                ShapedRecipePattern.STREAM_CODEC, MechanicalCraftingRecipe::pattern,
                ItemStack.OPTIONAL_STREAM_CODEC, r -> r.getResultItem(null),
                ByteBufCodecs.BOOL, MechanicalCraftingRecipe::acceptsMirrored,
                MechanicalCraftingRecipe::new);

        @Override
        public MapCodec<MechanicalCraftingRecipe> codec() {
            return CODEC;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, MechanicalCraftingRecipe> streamCodec() {
            return STREAM_CODEC;
        }
    }
}
