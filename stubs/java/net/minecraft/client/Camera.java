/* Stand-in for Minecraft's Camera, written from the mod's calls: only the members it uses. */
package net.minecraft.client;

public class Camera {
}
