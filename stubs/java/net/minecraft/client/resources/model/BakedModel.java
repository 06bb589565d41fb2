/* Stand-in for Minecraft's BakedModel, written from the mod's calls: only the members it uses. */
package net.minecraft.client.resources.model;

public class BakedModel {
}
