/*
 * Reads the levels of the five rig enchantments from a stack and turns them into the numbers other
 * rig code uses: extra reach, an air-drain multiplier, a speed multiplier and two flags. Every
 * getter goes through level, so an empty or unenchanted stack yields the neutral value: 0 reach,
 * multiplier 1, or false.
 */
package dev.evvitia.rig;

import dev.evvitia.EvvitiaIds;
import dev.evvitia.config.EvvitiaConfig;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

/**
 * Lookups for the five rig enchantments.
 */
public final class RigEnchants {
	private RigEnchants() {}

	public static final ResourceKey<Enchantment> FAR_REACH =
		key(EvvitiaIds.FAR_REACH);
	public static final ResourceKey<Enchantment> THRIFT =
		key(EvvitiaIds.THRIFT);
	public static final ResourceKey<Enchantment> SWIFT =
		key(EvvitiaIds.SWIFT);
	public static final ResourceKey<Enchantment> SILENT_STEP =
		key(EvvitiaIds.SILENT_STEP);

	public static final ResourceKey<Enchantment> DEFT =
		key(EvvitiaIds.DEFT);

	private static ResourceKey<Enchantment> key(String path) {
		return ResourceKey.create(Registries.ENCHANTMENT, EvvitiaIds.id(path));
	}

	/**
	 * True for exactly the five keys above.
	 */
	public static boolean isRigEnchant(Holder<Enchantment> holder) {
		return holder.is(FAR_REACH) || holder.is(THRIFT)
			|| holder.is(SWIFT) || holder.is(SILENT_STEP) || holder.is(DEFT);
	}

	/** Level on the rig, clamped to the enchantment's max; 0 when absent. */
	public static int level(ItemStack stack, ResourceKey<Enchantment> key) {
		if (stack.isEmpty() || !stack.isEnchanted()) return 0;
		// Scans the stack's stored enchantments for the holder with this key. The first match
		// decides, and its level is capped at that enchantment's max level.
		for (Object2IntMap.Entry<Holder<Enchantment>> e : stack.getTagEnchantments().entrySet()) {
			Holder<Enchantment> holder = e.getKey();
			if (holder.is(key)) {
				return Math.min(EnchantmentHelper.getItemEnchantmentLevel(holder, stack),
					holder.value().getMaxLevel());
			}
		}
		return 0;
	}

	/** +blocks of tentacle reach. */
	public static double farReach(ItemStack rig) {
		return level(rig, FAR_REACH) * EvvitiaConfig.value(EvvitiaConfig.ENCHANT_FAR_REACH);
	}

	/** Air-drain multiplier, never below {@code 1 - MAX_THRIFT}. */
	private static final double MAX_THRIFT = 0.9;

	public static double thrift(ItemStack rig) {
		// With a configured 0.2 per level, level 3 gives 1 - 0.6 = 0.4; level 5 would give 1 -
		// 1.0, but the cap makes it 0.1.
		return 1.0 - Math.min(MAX_THRIFT, level(rig, THRIFT) * EvvitiaConfig.value(EvvitiaConfig.ENCHANT_THRIFT));
	}

	/** Top-speed multiplier. */
	public static double swift(ItemStack rig) {
		// With a configured 0.1 per level, level 2 gives 1.2.
		return 1.0 + level(rig, SWIFT) * EvvitiaConfig.value(EvvitiaConfig.ENCHANT_SWIFT);
	}

	/** Whether the rig carries silent step. */
	public static boolean silentStep(ItemStack rig) {
		return level(rig, SILENT_STEP) > 0;
	}

	/** Whether the rig carries deft; deft actuators cost no air. */
	public static boolean deft(ItemStack rig) {
		return level(rig, DEFT) > 0;
	}

	/** True when this player is deployed in a rig wearing {@code silent_step}. */
	public static boolean silent(Player player) {
		// Silent step on a rig that isn't deployed doesn't count.
		return RigSide.deployed(player) && silentStep(RigAir.worn(player));
	}
}
