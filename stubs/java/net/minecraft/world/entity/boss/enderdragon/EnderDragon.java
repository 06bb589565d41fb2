/* Stand-in for Minecraft's EnderDragon, written from the mod's calls: only the members it uses. */
package net.minecraft.world.entity.boss.enderdragon;

public class EnderDragon {
}
