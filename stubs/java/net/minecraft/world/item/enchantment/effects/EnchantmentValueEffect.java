/* Stand-in for Minecraft's EnchantmentValueEffect: changes a number (such as damage) for an enchantment level. */
package net.minecraft.world.item.enchantment.effects;

@FunctionalInterface
public interface EnchantmentValueEffect {
    float process(int enchantmentLevel, float value);
}
