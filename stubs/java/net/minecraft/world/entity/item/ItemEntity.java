/* Stand-in for Minecraft's ItemEntity, written from the mod's calls: only the members it uses. */
package net.minecraft.world.entity.item;

public class ItemEntity {
}
