/* Stand-in for Minecraft's VoxelShape, written from the mod's calls: only the members it uses. */
package net.minecraft.world.phys.shapes;

public class VoxelShape {
}
