/* Stand-in for Create's SharedProperties: the vanilla blocks Create copies block properties from. */
package com.simibubi.create.foundation.data;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class SharedProperties {
    public static Block copperMetal() {
        return Blocks.COPPER_BLOCK;
    }

    public static Block netheriteMetal() {
        return Blocks.NETHERITE_BLOCK;
    }
}
