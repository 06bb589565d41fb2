/* Stand-in for Minecraft's Item, written from the mod's calls: only the members it uses. */
package net.minecraft.world.item;

public class Item {
}
