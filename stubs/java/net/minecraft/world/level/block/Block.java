/* Stand-in for Minecraft's Block, written from the mod's calls: only the members it uses. */
package net.minecraft.world.level.block;

public class Block {
}
