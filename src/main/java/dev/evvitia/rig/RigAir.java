/*
 * Turns a worn rig's motion and actuator use into air drains. use sorts a tick's desired motion
 * into a class, and perTick maps that class to a configured rate scaled by tier and thrift.
 * Actuator costs go through actuatorCost, where deft makes them zero. Fractional drains are banked
 * per player in ACTUATOR_DEBT, so pay only removes whole units from the backtank. The capacity
 * helpers scale Create's backtank cap by the configured factor, and only for rig items.
 */
package dev.evvitia.rig;

import com.simibubi.create.content.equipment.armor.BacktankUtil;

import dev.evvitia.config.EvvitiaConfig;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * Tentacle air drains by motion: idling, moving and climbing each have their own configured rate.
 * Actuator actions pay as one-shot air drains.
 */
public final class RigAir {
	private RigAir() {}

	/** Motion below this (blocks/tick) counts as still. */
	private static final double STILL = 1.0e-4;

	public enum Use {IDLE, MOVE, CLIMB}

	/** The worn rig stack. */
	public static ItemStack worn(Player player) {
		return WornRig.of(player).stack();
	}

	/** Air in the worn rig; 0 when none is worn. */
	public static int air(Player player) {
		ItemStack rig = worn(player);
		return rig.isEmpty() ? 0 : BacktankUtil.getAir(rig);
	}

	/** Creative players pay no air. */
	public static boolean free(Player player) {
		return player.isCreative();
	}

	public static boolean has(Player player) {
		return free(player) || air(player) > 0;
	}

	/**
	 * @param motion the desired movement of the body this tick, in blocks/tick.
	 */
	public static Use use(Vec3 motion) {
		if (motion.y > STILL) return Use.CLIMB;
		// Upward motion wins, so rising while moving sideways is CLIMB. Level or downward motion
		// is MOVE once its length passes STILL: (0.05, -0.2, 0) has squared length 0.0425 > 1e-8.
		return motion.lengthSqr() > STILL * STILL ? Use.MOVE : Use.IDLE;
	}

	/**
	 * Per-tick drain for {@code use}: tier and thrift scaled, divided by the configured
	 * ticks per unit of air.
	 */
	public static double perTick(Use use, ItemStack rig) {
		double ticks = switch (use) {
			case IDLE -> EvvitiaConfig.value(EvvitiaConfig.AIR_IDLE);
			case MOVE -> EvvitiaConfig.value(EvvitiaConfig.AIR_MOVE);
			case CLIMB -> EvvitiaConfig.value(EvvitiaConfig.AIR_CLIMB);
		};
		// The config gives ticks per unit of air, hence the division: tier factor 1, thrift 1 and
		// a configured 40 give 0.025 a tick.
		return tierFactor(rig) * thrift(rig) / ticks;
	}

	/** Air multiplier of the rig's tier; copper for anything that isn't a rig. */
	private static double tierFactor(ItemStack rig) {
		RigTier tier = rig.getItem() instanceof TentacleRigItem item ? item.tier() : RigTier.COPPER;
		return tier.airFactor();
	}

	/** Configured tank capacity multiplier. */
	public static double capacityFactor() {
		return EvvitiaConfig.value(EvvitiaConfig.AIR_CAPACITY_FACTOR);
	}

	/** Backtank capacity scaled by the config, capped at Integer.MAX_VALUE. */
	public static int capacity(int backtankMax) {
		// The product is a double before the cap, so a large factor can't wrap; backtankMax 1000
		// at factor 1.5 gives 1500.
		return (int) Math.min(Integer.MAX_VALUE, backtankMax * capacityFactor());
	}

	/** Effective air cap for a backtank carrying the Create-capacity value {@code backtankMax}. */
	public static int maxAir(ItemStack stack, int backtankMax) {
		// Plain backtanks keep Create's unscaled cap.
		return stack.getItem() instanceof TentacleRigItem ? capacity(backtankMax) : backtankMax;
	}

	/** Air cost of one far use. */
	public static double farUseCost(ItemStack rig) {
		return actuatorCost(rig, EvvitiaConfig.value(EvvitiaConfig.AIR_FAR_USE));
	}

	/** Per-tick air drain while grabbing. */
	public static double grabPerTick(ItemStack rig) {
		// The grab setting is ticks per unit of air, so its reciprocal is the per-tick amount, as
		// in perTick.
		return actuatorCost(rig, 1.0 / EvvitiaConfig.value(EvvitiaConfig.AIR_GRAB));
	}

	/** Air cost of one throw. */
	public static double throwCost(ItemStack rig) {
		return actuatorCost(rig, EvvitiaConfig.value(EvvitiaConfig.AIR_THROW));
	}

	/** Deft makes actuators free; otherwise the cost is scaled by tier and thrift. */
	static double actuatorCost(ItemStack rig, double air) {
		return RigEnchants.deft(rig) ? 0 : air * tierFactor(rig) * thrift(rig);
	}

	/** Fractional actuator costs carried over between payments. */
	private static final Map<Player, Double> ACTUATOR_DEBT = new WeakHashMap<>();

	/** Drains whole units of air from the worn rig, banking the fraction. */
	public static void pay(ServerPlayer player, double air) {
		if (air <= 0 || free(player)) return;
		ItemStack rig = worn(player);
		if (rig.isEmpty()) return;
		// Costs arriving while creative or with no rig worn never enter the debt. A banked 0.7
		// plus a 0.6 cost makes 1.3: one unit is consumed and 0.3 stays banked.
		double debt = ACTUATOR_DEBT.getOrDefault(player, 0.0) + air;
		int n = (int) debt;
		if (n > 0) BacktankUtil.consumeAir(player, rig, n);
		ACTUATOR_DEBT.put(player, debt - n);
	}

	/** Per-tick drain scale for the thrift enchantment. */
	static double thrift(ItemStack rig) {
		return RigEnchants.thrift(rig);
	}

	/** Crawl distance per tick from the configured per-second speed. */
	public static double crawlStep() {
		// A configured 4 per second gives 0.2 blocks a tick.
		return EvvitiaConfig.value(EvvitiaConfig.CRAWL_SPEED) / 20.0;
	}
}
