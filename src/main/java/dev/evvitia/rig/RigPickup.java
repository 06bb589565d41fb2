/*
 * Extends item and orb pickup downward for a rig player. tick casts a ray from the feet down by
 * the rig's standing height, and below turns the hit into a clearance. strip then builds a box
 * from the bottom of the vanilla pickup box down that far, plus slack. Each item or orb in the box
 * is touched as if the player had walked into it.
 */
package dev.evvitia.rig;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Rig pickup: items and xp orbs in a strip below the vanilla pickup box, reaching down
 * to the ground under the feet, at most the rig's standing height.
 */
public final class RigPickup {
	private RigPickup() {}

	/** Vertical margin of the vanilla pickup box. */
	static final double SLACK = 0.5;

	/** Ray noise: feet ride the floor at floating-point precision. */
	private static final double EPS = 1e-3;

	/** The vanilla pickup box for a player. */
	public static AABB vanilla(Player player) {
		return player.getBoundingBox().inflate(1, SLACK, 1);
	}

	/**
	 * Blocks of clearance between the feet and the floor, capped at {@code limit}.
	 * A miss yields the cap.
	 */
	static double below(double feet, double floor, double limit) {
		// NaN marks a miss, meaning no floor within reach, so the whole limit counts. Feet at
		// 64.0, floor at 63.0 and limit 1.5 give 1.0.
		return Double.isNaN(floor) ? limit : Mth.clamp(feet - floor, 0, limit);
	}

	/** The strip under the vanilla box down to {@code below} under the feet plus slack; null without clearance. */
	@Nullable
	static AABB strip(AABB vanilla, double feet, double below) {
		// Standing on the floor leaves a clearance near zero, and EPS stops that from making a
		// sliver of a box.
		if (below <= EPS) return null;
		// With feet at 64 and below 1, the strip spans y 62.5 to 63.5, directly under the vanilla
		// box, whose bottom sits SLACK under the feet.
		return new AABB(vanilla.minX, feet - below - SLACK, vanilla.minZ,
			vanilla.maxX, vanilla.minY, vanilla.maxZ);
	}

	/** Touches items and xp orbs in the strip below a living, non-spectating, unmounted player. */
	static void tick(ServerPlayer player) {
		if (!player.isAlive() || player.isSpectator() || player.isPassenger()) return;
		Vec3 feet = player.position();
		double limit = RigSettings.of(WornRig.of(player).stack()).standingHeight();
		BlockHitResult hit = player.level().clip(new ClipContext(
			feet, feet.subtract(0, limit, 0),
			ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
		AABB box = strip(vanilla(player), feet.y,
			below(feet.y, hit.getType() == HitResult.Type.MISS ? Double.NaN : hit.getLocation().y, limit));
		if (box == null) return;
		for (Entity e : player.level().getEntities(player, box, candidate ->
			candidate instanceof ItemEntity || candidate instanceof ExperienceOrb)) {
			// Entities already removed are skipped.
			if (!e.isRemoved()) e.playerTouch(player);
		}
	}
}
