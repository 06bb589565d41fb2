/* Stand-in for Minecraft's Frustum, written from the mod's calls: only the members it uses. */
package net.minecraft.client.renderer.culling;

public class Frustum {
}
