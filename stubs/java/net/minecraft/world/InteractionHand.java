/* Stand-in for Minecraft's InteractionHand, written from the mod's calls: only the members it uses. */
package net.minecraft.world;

public class InteractionHand {
}
