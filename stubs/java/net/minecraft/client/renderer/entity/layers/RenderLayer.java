/* Stand-in for Minecraft's RenderLayer, written from the mod's calls: only the members it uses. */
package net.minecraft.client.renderer.entity.layers;

public class RenderLayer {
}
