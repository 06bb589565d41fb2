/* Stand-in for Minecraft's Creeper, written from the mod's calls: only the members it uses. */
package net.minecraft.world.entity.monster;

public class Creeper {
}
