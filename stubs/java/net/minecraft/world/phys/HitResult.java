/* Stand-in for Minecraft's HitResult, written from the mod's calls: only the members it uses. */
package net.minecraft.world.phys;

public class HitResult {
}
