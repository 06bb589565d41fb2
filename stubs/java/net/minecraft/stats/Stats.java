/* Stand-in for Minecraft's Stats, written from the mod's calls: only the members it uses. */
package net.minecraft.stats;

public class Stats {
}
