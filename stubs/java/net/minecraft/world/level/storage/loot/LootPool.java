/* Stand-in for Minecraft's LootPool, written from the mod's calls: only the members it uses. */
package net.minecraft.world.level.storage.loot;

public class LootPool {
}
