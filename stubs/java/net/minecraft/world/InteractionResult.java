/* Stand-in for Minecraft's InteractionResult, written from the mod's calls: only the members it uses. */
package net.minecraft.world;

public class InteractionResult {
}
