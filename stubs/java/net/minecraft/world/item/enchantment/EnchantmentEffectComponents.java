/* Stand-in for Minecraft's EnchantmentEffectComponents: the kinds of effect an enchantment can carry. */
package net.minecraft.world.item.enchantment;

import java.util.List;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.item.enchantment.effects.EnchantmentValueEffect;

public final class EnchantmentEffectComponents {
    private EnchantmentEffectComponents() {}

    /** Changes to the damage a hit deals. */
    public static final DataComponentType<List<EnchantmentValueEffect>> DAMAGE =
            DataComponentType.<List<EnchantmentValueEffect>>builder().build();
}
