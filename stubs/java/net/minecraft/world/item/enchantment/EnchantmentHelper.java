/* Stand-in for Minecraft's EnchantmentHelper, written from the mod's calls: only the members it uses. */
package net.minecraft.world.item.enchantment;

public class EnchantmentHelper {
}
