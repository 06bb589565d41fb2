/* Stand-in for Minecraft's ArmorStand, written from the mod's calls: only the members it uses. */
package net.minecraft.world.entity.decoration;

public class ArmorStand {
}
