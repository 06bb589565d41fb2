/* Stand-in for Minecraft's RenderType, written from the mod's calls: only the members it uses. */
package net.minecraft.client.renderer;

public class RenderType {
}
