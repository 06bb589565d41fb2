/* Stand-in for Create's AllPartialModels: the backtank cogs and shaft models. */
package com.simibubi.create;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;

public class AllPartialModels {
    public static final PartialModel COPPER_BACKTANK_SHAFT = block("copper_backtank/block_shaft_input");
    public static final PartialModel COPPER_BACKTANK_COGS = block("copper_backtank/block_cogs");
    public static final PartialModel NETHERITE_BACKTANK_SHAFT = block("netherite_backtank/block_shaft_input");
    public static final PartialModel NETHERITE_BACKTANK_COGS = block("netherite_backtank/block_cogs");

    private static PartialModel block(String path) {
        return PartialModel.of(Create.asResource("block/" + path));
    }
}
