/* Stand-in for Minecraft's TieredItem, written from the mod's calls: only the members it uses. */
package net.minecraft.world.item;

public class TieredItem {
}
