/* Stand-in for Minecraft's Player, written from the mod's calls: only the members it uses. */
package net.minecraft.world.entity.player;

public class Player {
}
