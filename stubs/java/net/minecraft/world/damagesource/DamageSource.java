/* Stand-in for Minecraft's DamageSource, written from the mod's calls: only the members it uses. */
package net.minecraft.world.damagesource;

public class DamageSource {
}
