/* Stand-in for Minecraft's ModelPart, written from the mod's calls: only the members it uses. */
package net.minecraft.client.model.geom;

public class ModelPart {
}
