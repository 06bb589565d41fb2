/* Stand-in for Minecraft's BlockStateProperties, written from the mod's calls: only the members it uses. */
package net.minecraft.world.level.block.state.properties;

public class BlockStateProperties {
}
