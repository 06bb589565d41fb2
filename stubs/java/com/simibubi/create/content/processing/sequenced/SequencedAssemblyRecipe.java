/* Stand-in for Create's SequencedAssemblyRecipe: an item taken through a loop of processing steps. */
package com.simibubi.create.content.processing.sequenced;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.content.processing.recipe.ProcessingOutput;
import com.simibubi.create.content.processing.recipe.ProcessingRecipe;
import com.simibubi.create.content.processing.recipe.ProcessingRecipeParams;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

public class SequencedAssemblyRecipe implements Recipe<RecipeInput> {
    private final Ingredient ingredient;
    private final ItemStack transitionalItem;
    private final int loops;
    private final List<ProcessingRecipe<?>> sequence;
    private final List<ProcessingOutput> results;

    public SequencedAssemblyRecipe(Ingredient ingredient, ItemStack transitionalItem, int loops,
                                   List<ProcessingRecipe<?>> sequence, List<ProcessingOutput> results) {
        this.ingredient = ingredient;
        this.transitionalItem = transitionalItem;
        this.loops = loops;
        this.sequence = List.copyOf(sequence);
        this.results = List.copyOf(results);
    }

    public Ingredient getIngredient() {
        return ingredient;
    }

    public ItemStack getTransitionalItem() {
        return transitionalItem;
    }

    public int getLoops() {
        return loops;
    }

    public List<ProcessingRecipe<?>> getSequence() {
        return sequence;
    }

    public List<ProcessingOutput> getResults() {
        return results;
    }

    @Override
    public boolean matches(RecipeInput input, Level level) {
        return input.size() > 0 && ingredient.test(input.getItem(0));
    }

    @Override
    public ItemStack assemble(RecipeInput input, HolderLookup.Provider registries) {
        return getResultItem(registries).copy();
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return results.isEmpty() ? ItemStack.EMPTY : results.get(0).stack();
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return AllRecipeTypes.SEQUENCED_ASSEMBLY.getSerializer();
    }

    @Override
    public RecipeType<?> getType() {
        return AllRecipeTypes.SEQUENCED_ASSEMBLY.getType();
    }

    /** One step, written with its processing type's id under "type". */
    private static final Codec<ProcessingRecipe<?>> STEP_CODEC = Codec.of(
            step -> {
                JsonObject json = new JsonObject();
                json.addProperty("type", step.getTypeInfo().getId().toString());
                return ProcessingRecipeParams.MAP_CODEC.encode(step.getParams(), json).map(o -> (JsonElement) o);
            },
            json -> {
                if (!json.isJsonObject() || !json.getAsJsonObject().has("type")) return DataResult.error(() -> "step without type");
                JsonObject o = json.getAsJsonObject();
                AllRecipeTypes type = AllRecipeTypes.byId(o.get("type").getAsString());
                if (type == null || type.getFactory() == null) return DataResult.error(() -> "unknown step type " + o.get("type"));
                return ProcessingRecipeParams.MAP_CODEC.decode(o).map(p -> (ProcessingRecipe<?>) type.getFactory().create(p));
            });

    public static class Serializer implements RecipeSerializer<SequencedAssemblyRecipe> {
        private static final MapCodec<SequencedAssemblyRecipe> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                Ingredient.CODEC.fieldOf("ingredient").forGetter(SequencedAssemblyRecipe::getIngredient),
                ItemStack.CODEC.fieldOf("transitional_item").forGetter(SequencedAssemblyRecipe::getTransitionalItem),
                Codec.INT.optionalFieldOf("loops", 1).forGetter(SequencedAssemblyRecipe::getLoops),
                STEP_CODEC.listOf().fieldOf("sequence").forGetter(SequencedAssemblyRecipe::getSequence),
                ProcessingOutput.CODEC.listOf().fieldOf("results").forGetter(SequencedAssemblyRecipe::getResults)
        ).apply(i, SequencedAssemblyRecipe::new));

        private static final StreamCodec<RegistryFriendlyByteBuf, SequencedAssemblyRecipe> STREAM_CODEC = StreamCodec.of(
                (buf, r) -> {
                    Ingredient.CONTENTS_STREAM_CODEC.encode(buf, r.ingredient);
                    ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, r.transitionalItem);
                    buf.writeVarInt(r.loops);
                    buf.writeVarInt(r.sequence.size());
                    for (ProcessingRecipe<?> step : r.sequence) {
                        buf.writeVarInt(step.getTypeInfo().ordinal());
                        ProcessingRecipeParams.STREAM_CODEC.encode(buf, step.getParams());
                    }
                    ProcessingRecipeParams.STREAM_CODEC.encode(buf, new ProcessingRecipeParams(List.of(), r.results, 0));
                },
                buf -> {
                    Ingredient ingredient = Ingredient.CONTENTS_STREAM_CODEC.decode(buf);
                    ItemStack transitional = ItemStack.OPTIONAL_STREAM_CODEC.decode(buf);
                    int loops = buf.readVarInt();
                    List<ProcessingRecipe<?>> sequence = new ArrayList<>();
                    for (int n = buf.readVarInt(); n > 0; n--) {
                        AllRecipeTypes type = AllRecipeTypes.values()[buf.readVarInt()];
                        sequence.add(type.getFactory().create(ProcessingRecipeParams.STREAM_CODEC.decode(buf)));
                    }
                    List<ProcessingOutput> results = ProcessingRecipeParams.STREAM_CODEC.decode(buf).results();
                    return new SequencedAssemblyRecipe(ingredient, transitional, loops, sequence, results);
                });

        @Override
        public MapCodec<SequencedAssemblyRecipe> codec() {
            return CODEC;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, SequencedAssemblyRecipe> streamCodec() {
            return STREAM_CODEC;
        }
    }
}
