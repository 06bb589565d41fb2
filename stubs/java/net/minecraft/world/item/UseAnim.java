/* Stand-in for Minecraft's UseAnim, written from the mod's calls: only the members it uses. */
package net.minecraft.world.item;

public class UseAnim {
}
