/* Stand-in for Create's AllBlockEntityTypes: the backtank block entity type. */
package com.simibubi.create;

import com.simibubi.create.content.equipment.armor.BacktankBlockEntity;
import com.tterrag.registrate.util.entry.BlockEntityEntry;

public class AllBlockEntityTypes {
    public static final BlockEntityEntry<BacktankBlockEntity> BACKTANK = Create.REGISTRATE
            .blockEntity("backtank", BacktankBlockEntity::new)
            .validBlocks(AllBlocks.COPPER_BACKTANK, AllBlocks.NETHERITE_BACKTANK)
            .register();

    /** Class-loads the entries. */
    public static void register() {}
}
