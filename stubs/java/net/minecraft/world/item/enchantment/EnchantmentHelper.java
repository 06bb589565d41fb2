/* Stand-in for Minecraft's EnchantmentHelper: reads a stack's enchantments and applies their effects. */
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.effects.EnchantmentValueEffect;

public final class EnchantmentHelper {
    private EnchantmentHelper() {}

    public static int getItemEnchantmentLevel(Holder<Enchantment> enchantment, ItemStack stack) {
        return stack.getTagEnchantments().getLevel(enchantment);
    }

    /** Whether any enchantment on the stack carries an effect of this kind. */
    public static boolean has(ItemStack stack, DataComponentType<?> effect) {
        for (Holder<Enchantment> e : stack.getTagEnchantments().keySet()) {
            if (e.value().effects().has(effect)) return true;
        }
        return false;
    }

    /** The damage after every DAMAGE effect of the stack's enchantments has changed it. */
    public static float modifyDamage(ServerLevel level, ItemStack stack, Entity target, DamageSource source, float damage) {
        for (var e : stack.getTagEnchantments().entrySet()) {
            for (EnchantmentValueEffect effect : e.getKey().value().getEffects(EnchantmentEffectComponents.DAMAGE)) {
                damage = effect.process(e.getIntValue(), damage);
            }
        }
        return damage;
    }
}
