/* Stand-in for Minecraft's ConstantValue, written from the mod's calls: only the members it uses. */
package net.minecraft.world.level.storage.loot.providers.number;

public class ConstantValue {
}
