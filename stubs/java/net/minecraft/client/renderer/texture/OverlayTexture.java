/* Stand-in for Minecraft's OverlayTexture, written from the mod's calls: only the members it uses. */
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
}
