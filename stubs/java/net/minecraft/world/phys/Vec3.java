/* Stand-in for Minecraft's Vec3, written from the mod's calls: only the members it uses. */
package net.minecraft.world.phys;

public class Vec3 {
}
