/* Stand-in for Minecraft's LootItem, written from the mod's calls: only the members it uses. */
package net.minecraft.world.level.storage.loot.entries;

public class LootItem {
}
