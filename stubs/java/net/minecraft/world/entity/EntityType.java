/* Stand-in for Minecraft's EntityType, written from the mod's calls: only the members it uses. */
package net.minecraft.world.entity;

public class EntityType {
}
