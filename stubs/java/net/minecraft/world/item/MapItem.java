/* Stand-in for Minecraft's MapItem, written from the mod's calls: only the members it uses. */
package net.minecraft.world.item;

public class MapItem {
}
