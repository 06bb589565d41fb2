/* Stand-in for Create's BacktankRenderer: picks the cogs and shaft models of a backtank block. */
package com.simibubi.create.content.equipment.armor;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.AllPartialModels;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import net.minecraft.world.level.block.state.BlockState;

public class BacktankRenderer {
    public static PartialModel getCogsModel(BlockState state) {
        return AllBlocks.NETHERITE_BACKTANK.has(state) ? AllPartialModels.NETHERITE_BACKTANK_COGS
                : AllPartialModels.COPPER_BACKTANK_COGS;
    }

    public static PartialModel getShaftModel(BlockState state) {
        return AllBlocks.NETHERITE_BACKTANK.has(state) ? AllPartialModels.NETHERITE_BACKTANK_SHAFT
                : AllPartialModels.COPPER_BACKTANK_SHAFT;
    }
}
