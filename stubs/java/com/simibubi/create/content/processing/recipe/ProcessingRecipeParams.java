/* Stand-in for Create's ProcessingRecipeParams: the ingredients, results and duration of a processing recipe. */
package com.simibubi.create.content.processing.recipe;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

public record ProcessingRecipeParams(List<Ingredient> ingredients, List<ProcessingOutput> results, int processingDuration) {
    /**
     * Only item Ingredient and ItemStack codecs are used here, so fluid entries, which Create's
     * processing recipes can list, are not read as fluids.
     */
    public static final MapCodec<ProcessingRecipeParams> MAP_CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Ingredient.CODEC.listOf().fieldOf("ingredients").forGetter(ProcessingRecipeParams::ingredients),
            ProcessingOutput.CODEC.listOf().optionalFieldOf("results", List.of()).forGetter(ProcessingRecipeParams::results),
            Codec.INT.optionalFieldOf("processing_time", 0).forGetter(ProcessingRecipeParams::processingDuration)
    ).apply(i, ProcessingRecipeParams::new));

    public static final StreamCodec<RegistryFriendlyByteBuf, ProcessingRecipeParams> STREAM_CODEC = StreamCodec.of(
            (buf, p) -> {
                buf.writeVarInt(p.ingredients.size());
                for (Ingredient in : p.ingredients) Ingredient.CONTENTS_STREAM_CODEC.encode(buf, in);
                buf.writeVarInt(p.results.size());
                for (ProcessingOutput out : p.results) {
                    ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, out.stack());
                    buf.writeFloat(out.chance());
                }
                buf.writeVarInt(p.processingDuration);
            },
            buf -> {
                List<Ingredient> ingredients = new ArrayList<>();
                for (int n = buf.readVarInt(); n > 0; n--) ingredients.add(Ingredient.CONTENTS_STREAM_CODEC.decode(buf));
                List<ProcessingOutput> results = new ArrayList<>();
                for (int n = buf.readVarInt(); n > 0; n--)
                    results.add(new ProcessingOutput(ItemStack.OPTIONAL_STREAM_CODEC.decode(buf), buf.readFloat()));
                return new ProcessingRecipeParams(ingredients, results, buf.readVarInt());
            });
}
