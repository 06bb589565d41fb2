/* Stand-in for Minecraft's ClipContext, written from the mod's calls: only the members it uses. */
package net.minecraft.world.level;

public class ClipContext {
}
