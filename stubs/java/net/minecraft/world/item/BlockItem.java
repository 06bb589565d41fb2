/* Stand-in for Minecraft's BlockItem, written from the mod's calls: only the members it uses. */
package net.minecraft.world.item;

public class BlockItem {
}
