/* Stand-in for Create's CreateSceneBuilder: a SceneBuilder whose world instructions know kinetics and crafters. */
package com.simibubi.create.foundation.ponder;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.kinetics.crafter.MechanicalCrafterBlockEntity;

import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.Selection;
import net.createmod.ponder.foundation.PonderScene;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;

public class CreateSceneBuilder extends SceneBuilder {
    private final CreateWorldInstructions world;

    public CreateSceneBuilder(SceneBuilder baseSceneBuilder) {
        super(baseSceneBuilder.getScene());
        this.world = new CreateWorldInstructions(baseSceneBuilder.getScene());
    }

    @Override
    public CreateWorldInstructions world() {
        return world;
    }

    public static class CreateWorldInstructions extends WorldInstructions {
        public CreateWorldInstructions(PonderScene scene) {
            super(scene);
        }

        public void setKineticSpeed(Selection selection, float speed) {
            for (BlockPos pos : selection) modifyBlockEntity(pos, KineticBlockEntity.class, be -> be.setSpeed(speed));
        }

        public void multiplyKineticSpeed(Selection selection, float factor) {
            for (BlockPos pos : selection)
                modifyBlockEntity(pos, KineticBlockEntity.class, be -> be.setSpeed(be.getSpeed() * factor));
        }

        public void setCraftingResult(BlockPos crafter, ItemStack result) {
            modifyBlockEntity(crafter, MechanicalCrafterBlockEntity.class, be -> be.setScriptedResult(result));
        }
    }
}
