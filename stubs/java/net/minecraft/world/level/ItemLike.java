/* Stand-in for Minecraft's ItemLike, written from the mod's calls: only the members it uses. */
package net.minecraft.world.level;

public class ItemLike {
}
