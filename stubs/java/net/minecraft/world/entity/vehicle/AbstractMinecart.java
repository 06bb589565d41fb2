/* Stand-in for Minecraft's AbstractMinecart, written from the mod's calls: only the members it uses. */
package net.minecraft.world.entity.vehicle;

public class AbstractMinecart {
}
