/* Stand-in for Minecraft's WitherBoss, written from the mod's calls: only the members it uses. */
package net.minecraft.world.entity.boss.wither;

public class WitherBoss {
}
