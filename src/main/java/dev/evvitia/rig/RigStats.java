/*
 * Derives the rig numbers shown to players from Create backtank state and rig item data. stackOf
 * rebuilds a rig stack from a placed rig block, and maxAir and fillPerSecond report a tank's
 * scaled cap and its fill rate. addRigLines writes tooltip stat lines, using airUse and num.
 */
package dev.evvitia.rig;

import com.simibubi.create.AllDataComponents;
import com.simibubi.create.content.equipment.armor.BacktankBlockEntity;
import com.simibubi.create.content.equipment.armor.BacktankUtil;

import dev.evvitia.mixin.BacktankBlockEntityAccessor;
import dev.evvitia.registry.EvvitiaItems;

import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.Mth;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/**
 * Rig stats: backtank snapshots, air rates and tooltip stat lines.
 */
public final class RigStats {
	private RigStats() {}

	/**
	 * A rig stack for a rig block's backtank, carrying its components and current air;
	 * empty for any other block.
	 */
	public static ItemStack stackOf(BacktankBlockEntity be) {
		if (be.getBlockState().getBlock() instanceof RigBlock rig) {
			Item item = rig.tier() == RigTier.NETHERITE
				? EvvitiaItems.NETHERITE_TENTACLE_RIG.get()
				: EvvitiaItems.COPPER_TENTACLE_RIG.get();
			ItemStack stack = new ItemStack(item.builtInRegistryHolder(), 1, be.getComponentPatch());
			// The block entity's current air overrides any air value in the copied component
			// patch.
			stack.set(AllDataComponents.BACKTANK_AIR, be.getAirLevel());
			return stack;
		}
		return ItemStack.EMPTY;
	}

	/** The scaled air cap for this tank's capacity level. */
	public static int maxAir(BacktankBlockEntity be) {
		// Create turns the tank's capacity level into a cap, which RigAir.capacity then scales.
		return RigAir.capacity(BacktankUtil.maxAir(((BacktankBlockEntityAccessor) be).evvitia$capacityLevel()));
	}

	/**
	 * Units/second a backtank pulls from its shaft: {@code increment} air every
	 * {@code interval} ticks (20 ticks/second); none when still or waterlogged.
	 */
	public static double fillPerSecond(BacktankBlockEntity be) {
		float rpm = Math.abs(be.getSpeed());
		if (rpm == 0) return 0;
		BlockState state = be.getBlockState();
		if (state.hasProperty(BlockStateProperties.WATERLOGGED)
				&& state.getValue(BlockStateProperties.WATERLOGGED)) return 0;
		// Integer division: 256 rpm gives 156 / 20 = 7, clamped to 5, while anything up to 139 rpm
		// gives 1.
		int increment = Mth.clamp(((int) rpm - 100) / 20, 1, 5);
		// The +1 keeps the interval at least one tick. At 256 rpm, 76 - 108 clamps to 0, giving
		// every tick and 100 units/s; at 64 rpm, 115 - 108 = 7 gives an 8-tick interval and 2.5
		// units/s.
		int interval = Mth.clamp((int) (128f - rpm / 5) - 108, 0, 20) + 1;
		return increment * 20d / interval;
	}

	/** Air-use multiplier from tier and thrift. */
	public static double airUse(ItemStack rig) {
		RigTier tier = rig.getItem() instanceof TentacleRigItem item ? item.tier() : RigTier.COPPER;
		// The same tier-times-thrift product RigAir applies to its drains.
		return tier.airFactor() * RigEnchants.thrift(rig);
	}

	public static String num(double v) {
		// Locale.ROOT keeps a period as the decimal point: 12.345 becomes "12.3".
		return String.format(Locale.ROOT, "%.1f", v);
	}

	/**
	 * Appends a rig's stat lines to {@code out}, each prefixed by {@code indent}:
	 * reach, top speed, air use when not 100%, and actuators when fitted.
	 */
	public static void addRigLines(ItemStack rig, List<Component> out, String indent) {
		if (rig.getItem() instanceof TentacleRigItem item) {
			out.add(line(indent, "reach", num(item.reach(rig))));
			out.add(line(indent, "top_speed", num(TentacleRigItem.topSpeed(rig))));
			// A multiplier of 0.4 shows as 40; exactly 100 means no change, so the line is left
			// out.
			int use = (int) Math.round(airUse(rig) * 100);
			if (use != 100) {
				out.add(line(indent, "air_use", use));
			}
			if (!Actuators.fitted(rig)) return;
			out.add(Component.literal(indent).append(Component.translatable("evvitia.stats.actuators")
				.withStyle(ChatFormatting.GOLD)));
			if (Actuators.furled(rig)) {
				out.add(Component.literal(indent).append(Component.translatable("evvitia.stats.actuators_furled")
					.withStyle(ChatFormatting.GRAY)));
			}
			return;
		}
	}

	/** One stat line: gray label, then the gold value. */
	private static MutableComponent line(String indent, String key, Object value) {
		// Uses keys evvitia.stats.<key> and evvitia.stats.<key>.value, passing the value as
		// the translation argument.
		return Component.literal(indent)
			.append(Component.translatable("evvitia.stats." + key).withStyle(ChatFormatting.GRAY))
			.append(Component.literal(" "))
			.append(Component.translatable("evvitia.stats." + key + ".value", value)
				.withStyle(ChatFormatting.GOLD));
	}
}
