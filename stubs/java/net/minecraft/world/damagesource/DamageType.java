/* Stand-in for Minecraft's DamageType, written from the mod's calls: only the members it uses. */
package net.minecraft.world.damagesource;

public class DamageType {
}
