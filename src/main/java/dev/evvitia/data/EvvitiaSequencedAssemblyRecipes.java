/*
 * Defines the sequenced assembly recipes for the tentacle and the actuator. Both start from a
 * piston extension pole and are carried between steps as their incomplete item. Each repeats a
 * three-step sequence twice, so every finished item takes six steps: a deployer application, a
 * pressing, then a second deployer application. The tentacle deploys a sticker first and andesite
 * casing last.
 */
package dev.evvitia.data;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.api.data.recipe.BaseRecipeProvider;
import com.simibubi.create.api.data.recipe.SequencedAssemblyRecipeGen;
import com.simibubi.create.content.kinetics.deployer.DeployerApplicationRecipe;
import com.simibubi.create.content.kinetics.press.PressingRecipe;

import dev.evvitia.EvvitiaIds;
import dev.evvitia.registry.EvvitiaItems;

import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.data.PackOutput;

/**
 * Sequenced assembly of tentacles and actuators: a piston extension pole goes through two
 * loops of deploying, pressing and deploying.
 */
public class EvvitiaSequencedAssemblyRecipes extends SequencedAssemblyRecipeGen {

    /**
     * Each initializer registers its recipe under its name when the provider is built. addOutput
     * with a count of 1 yields one finished item per completed assembly, and no other outputs are
     * listed.
     */
    BaseRecipeProvider.GeneratedRecipe
        TENTACLE = create("tentacle", b -> b
            .require(AllBlocks.PISTON_EXTENSION_POLE.get())
            .transitionTo(EvvitiaItems.INCOMPLETE_TENTACLE.get())
            .addOutput(EvvitiaItems.TENTACLE.get(), 1)
            .loops(2)
            .addStep(DeployerApplicationRecipe::new, r -> r.require(AllBlocks.STICKER.get()))
            .addStep(PressingRecipe::new, r -> r)
            .addStep(DeployerApplicationRecipe::new, r -> r.require(AllBlocks.ANDESITE_CASING.get()))),

        // the actuator: brass casing, pressing, then a sticker

        ACTUATOR = create("actuator", b -> b
            .require(AllBlocks.PISTON_EXTENSION_POLE.get())
            .transitionTo(EvvitiaItems.INCOMPLETE_ACTUATOR.get())
            .addOutput(EvvitiaItems.ACTUATOR.get(), 1)
            .loops(2)
            .addStep(DeployerApplicationRecipe::new, r -> r.require(AllBlocks.BRASS_CASING.get()))
            .addStep(PressingRecipe::new, r -> r)
            .addStep(DeployerApplicationRecipe::new, r -> r.require(AllBlocks.STICKER.get())));

    public EvvitiaSequencedAssemblyRecipes(PackOutput output, CompletableFuture<HolderLookup.Provider> registries) {
        super(output, registries, EvvitiaIds.MOD_ID);
    }
}
