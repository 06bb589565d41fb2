/* Stand-in for Minecraft's Enchantments, written from the mod's calls: only the members it uses. */
package net.minecraft.world.item.enchantment;

public class Enchantments {
}
