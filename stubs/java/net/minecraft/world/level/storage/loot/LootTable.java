/* Stand-in for Minecraft's LootTable, written from the mod's calls: only the members it uses. */
package net.minecraft.world.level.storage.loot;

public class LootTable {
}
