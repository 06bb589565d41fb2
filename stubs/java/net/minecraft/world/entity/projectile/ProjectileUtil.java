/* Stand-in for Minecraft's ProjectileUtil, written from the mod's calls: only the members it uses. */
package net.minecraft.world.entity.projectile;

public class ProjectileUtil {
}
