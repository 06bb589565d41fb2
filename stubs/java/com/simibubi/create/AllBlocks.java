/* Stand-in for Create's AllBlocks: the Create blocks the mod names, on Create's registrate. */
package com.simibubi.create;

import com.simibubi.create.content.equipment.armor.BacktankBlock;
import com.simibubi.create.foundation.data.SharedProperties;
import com.tterrag.registrate.util.entry.BlockEntry;

import net.minecraft.world.level.block.Block;

public class AllBlocks {
    /**
     * Every entry here is a plain Block or a BacktankBlock. In Create, the casings, the pole and
     * the sticker use their own block classes.
     */
    public static final BlockEntry<Block> BRASS_CASING = Create.REGISTRATE.block("brass_casing", Block::new)
            .initialProperties(SharedProperties::copperMetal).simpleItem().register();
    public static final BlockEntry<Block> ANDESITE_CASING = Create.REGISTRATE.block("andesite_casing", Block::new)
            .initialProperties(SharedProperties::copperMetal).simpleItem().register();
    public static final BlockEntry<Block> PISTON_EXTENSION_POLE = Create.REGISTRATE.block("piston_extension_pole", Block::new)
            .initialProperties(SharedProperties::copperMetal).simpleItem().register();
    public static final BlockEntry<Block> STICKER = Create.REGISTRATE.block("sticker", Block::new)
            .initialProperties(SharedProperties::copperMetal).simpleItem().register();
    public static final BlockEntry<BacktankBlock> COPPER_BACKTANK = Create.REGISTRATE.block("copper_backtank", BacktankBlock::new)
            .initialProperties(SharedProperties::copperMetal).register();
    public static final BlockEntry<BacktankBlock> NETHERITE_BACKTANK = Create.REGISTRATE.block("netherite_backtank", BacktankBlock::new)
            .initialProperties(SharedProperties::netheriteMetal).register();

    /** Class-loads the entries. */
    public static void register() {}
}
