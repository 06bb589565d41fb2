/* Stand-in for Minecraft's Shapes, written from the mod's calls: only the members it uses. */
package net.minecraft.world.phys.shapes;

public class Shapes {
}
