/* Stand-in for Registrate's RegistrateBlockLootTables: collects one loot table per block. */
package com.tterrag.registrate.providers.loot;

import com.tterrag.registrate.providers.RegistrateProvider;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.loot.LootTable;

public class RegistrateBlockLootTables implements RegistrateProvider {
    private final Map<Block, LootTable.Builder> tables = new LinkedHashMap<>();

    public void add(Block block, LootTable.Builder table) {
        tables.put(block, table);
    }

    public Map<Block, LootTable.Builder> getTables() {
        return Collections.unmodifiableMap(tables);
    }
}
