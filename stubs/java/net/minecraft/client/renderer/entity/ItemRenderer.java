/* Stand-in for Minecraft's ItemRenderer, written from the mod's calls: only the members it uses. */
package net.minecraft.client.renderer.entity;

public class ItemRenderer {
}
