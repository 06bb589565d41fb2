/* Stand-in for Minecraft's ParticleTypes, written from the mod's calls: only the members it uses. */
package net.minecraft.core.particles;

public class ParticleTypes {
}
