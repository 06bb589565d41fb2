/* Stand-in for Minecraft's EnchantmentEffectComponents, written from the mod's calls: only the members it uses. */
package net.minecraft.world.item.enchantment;

public class EnchantmentEffectComponents {
}
