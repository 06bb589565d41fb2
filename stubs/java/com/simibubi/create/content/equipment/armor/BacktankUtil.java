/* Stand-in for Create's BacktankUtil: air kept in a stack's BACKTANK_AIR component. */
package com.simibubi.create.content.equipment.armor;

import com.simibubi.create.AllDataComponents;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;

public class BacktankUtil {
    /** Create's capacity enchantment, which raises a backtank's maximum. */
    public static final ResourceKey<Enchantment> CAPACITY =
            ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.fromNamespaceAndPath("create", "capacity"));
    /** Server config defaults: air in a plain backtank and air added per capacity level. */
    public static int airInBacktank = 900;
    public static int enchantedBacktankCapacity = 300;

    public static int getAir(ItemStack stack) {
        Integer air = stack.get(AllDataComponents.BACKTANK_AIR);
        return air == null ? 0 : air;
    }

    public static boolean hasAirRemaining(ItemStack stack) {
        return getAir(stack) > 0;
    }

    public static void consumeAir(LivingEntity entity, ItemStack backtank, int amount) {
        int air = getAir(backtank);
        backtank.set(AllDataComponents.BACKTANK_AIR, Math.max(0, air - amount));
    }

    public static int maxAir(ItemStack stack) {
        return maxAir(capacityLevel(stack));
    }

    public static int maxAir(int capacityLevel) {
        return maxAirWithoutEnchants() + capacityLevel * enchantedBacktankCapacity;
    }

    public static int maxAirWithoutEnchants() {
        return airInBacktank;
    }

    /** The stack's level of the capacity enchantment. */
    public static int capacityLevel(ItemStack stack) {
        var enchantments = stack.getEnchantments();
        for (Holder<Enchantment> e : enchantments.keySet()) {
            if (e.is(CAPACITY)) return enchantments.getLevel(e);
        }
        return 0;
    }
}
