/* Stand-in for Minecraft's DamageTypes, written from the mod's calls: only the members it uses. */
package net.minecraft.world.damagesource;

public class DamageTypes {
}
