/* Stand-in for Minecraft's Direction, written from the mod's calls: only the members it uses. */
package net.minecraft.core;

public class Direction {
}
