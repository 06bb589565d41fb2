/* Stand-in for Minecraft's InteractionResultHolder, written from the mod's calls: only the members it uses. */
package net.minecraft.world;

public class InteractionResultHolder {
}
