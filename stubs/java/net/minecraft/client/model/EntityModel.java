/* Stand-in for Minecraft's EntityModel, written from the mod's calls: only the members it uses. */
package net.minecraft.client.model;

public class EntityModel {
}
