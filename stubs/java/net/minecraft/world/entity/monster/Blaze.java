/* Stand-in for Minecraft's Blaze, written from the mod's calls: only the members it uses. */
package net.minecraft.world.entity.monster;

public class Blaze {
}
