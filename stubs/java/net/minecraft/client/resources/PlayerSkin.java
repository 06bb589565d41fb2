/* Stand-in for Minecraft's PlayerSkin, written from the mod's calls: only the members it uses. */
package net.minecraft.client.resources;

public class PlayerSkin {
}
