/* Stand-in for Create's ProcessingRecipeSerializer: reads and writes any processing recipe through its params. */
package com.simibubi.create.content.processing.recipe;

import com.mojang.serialization.MapCodec;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.crafting.RecipeSerializer;

public class ProcessingRecipeSerializer<T extends ProcessingRecipe<?>> implements RecipeSerializer<T> {
    private final MapCodec<T> codec;
    private final StreamCodec<RegistryFriendlyByteBuf, T> streamCodec;

    public ProcessingRecipeSerializer(ProcessingRecipe.Factory<T> factory) {
        codec = ProcessingRecipeParams.MAP_CODEC.xmap(factory::create, ProcessingRecipe::getParams);
        streamCodec = ProcessingRecipeParams.STREAM_CODEC.map(factory::create, ProcessingRecipe::getParams);
    }

    @Override
    public MapCodec<T> codec() {
        return codec;
    }

    @Override
    public StreamCodec<RegistryFriendlyByteBuf, T> streamCodec() {
        return streamCodec;
    }
}
