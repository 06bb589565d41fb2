/* Stand-in for Minecraft's Blocks, written from the mod's calls: only the members it uses. */
package net.minecraft.world.level.block;

public class Blocks {
}
