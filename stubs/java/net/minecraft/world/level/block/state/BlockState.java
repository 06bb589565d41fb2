/* Stand-in for Minecraft's BlockState, written from the mod's calls: only the members it uses. */
package net.minecraft.world.level.block.state;

public class BlockState {
}
