/* Stand-in for Minecraft's Mob, written from the mod's calls: only the members it uses. */
package net.minecraft.world.entity;

public class Mob {
}
