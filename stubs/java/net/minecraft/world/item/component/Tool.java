/* Stand-in for Minecraft's Tool, written from the mod's calls: only the members it uses. */
package net.minecraft.world.item.component;

public class Tool {
}
