/* Stand-in for Create's AllRecipeTypes: Create's recipe kinds, each with its type and serializer. */
package com.simibubi.create;

import com.simibubi.create.content.kinetics.crafter.MechanicalCraftingRecipe;
import com.simibubi.create.content.kinetics.deployer.DeployerApplicationRecipe;
import com.simibubi.create.content.kinetics.press.PressingRecipe;
import com.simibubi.create.content.processing.recipe.ProcessingRecipe;
import com.simibubi.create.content.processing.recipe.ProcessingRecipeSerializer;
import com.simibubi.create.content.processing.sequenced.SequencedAssemblyRecipe;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;

/**
 * Only four of Create's many recipe kinds are defined in this stub.
 */
public enum AllRecipeTypes {
    PRESSING(PressingRecipe::new),
    DEPLOYING(DeployerApplicationRecipe::new),
    MECHANICAL_CRAFTING(MechanicalCraftingRecipe.Serializer::new),
    SEQUENCED_ASSEMBLY(SequencedAssemblyRecipe.Serializer::new);

    private final ResourceLocation id;
    private final ProcessingRecipe.Factory<?> factory;
    private final Supplier<RecipeSerializer<?>> serializerFactory;
    private RecipeSerializer<?> serializer;
    private final RecipeType<?> type;

    AllRecipeTypes(ProcessingRecipe.Factory<?> factory) {
        this(factory, () -> new ProcessingRecipeSerializer<>(factory));
    }

    AllRecipeTypes(Supplier<RecipeSerializer<?>> serializer) {
        this(null, serializer);
    }

    AllRecipeTypes(ProcessingRecipe.Factory<?> factory, Supplier<RecipeSerializer<?>> serializer) {
        this.id = Create.asResource(name().toLowerCase(java.util.Locale.ROOT));
        this.factory = factory;
        this.serializerFactory = serializer;
        this.type = RecipeType.simple(id.toString());
    }

    public ResourceLocation getId() {
        return id;
    }

    public ProcessingRecipe.Factory<?> getFactory() {
        return factory;
    }

    public RecipeSerializer<?> getSerializer() {
        if (serializer == null) serializer = serializerFactory.get();
        return serializer;
    }

    public RecipeType<?> getType() {
        return type;
    }

    public static AllRecipeTypes byId(String id) {
        for (AllRecipeTypes t : values()) if (t.id.toString().equals(id)) return t;
        return null;
    }

    /** Queues every type and serializer on Create's registrate. */
    public static void register() {
        for (AllRecipeTypes t : values()) {
            String name = t.id.getPath();
            Create.REGISTRATE.simple(name, Registries.RECIPE_SERIALIZER, t::getSerializer).register();
            Create.REGISTRATE.simple(name, Registries.RECIPE_TYPE, t::getType).register();
        }
    }
}
