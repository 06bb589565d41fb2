/* Stand-in for Minecraft's ModelLayers, written from the mod's calls: only the members it uses. */
package net.minecraft.client.model.geom;

public class ModelLayers {
}
