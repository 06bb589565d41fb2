package dev.evvitia.rig;

import dev.evvitia.compat.ShipFrames;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A point where a tentacle is anchored: a point on a face of a block.
 * {@code point} and {@code block} share one frame: world coordinates in the
 * open world, the plot's own coordinates when the block is part of a ship.
 * {@code face} is the side of {@code block} the point lies on.
 */
public record Grip(Vec3 point, BlockPos block, Direction face) {

	/**
	 * Serialised as three doubles for the point, then the block and the face, in that order; the
	 * decoder rebuilds the point from the three doubles.
	 */
	public static final StreamCodec<ByteBuf, Grip> STREAM_CODEC = StreamCodec.composite(
			ByteBufCodecs.DOUBLE, g -> g.point.x,
			ByteBufCodecs.DOUBLE, g -> g.point.y,
			ByteBufCodecs.DOUBLE, g -> g.point.z,
			BlockPos.STREAM_CODEC, Grip::block,
			Direction.STREAM_CODEC, Grip::face,
			(x, y, z, b, f) -> new Grip(new Vec3(x, y, z), b, f));

	/** Where the point sits in the world right now. */
	public Vec3 world(Level level) {
		// The block tells which frame the point is in; outside a ship the point is taken to be in
		// world coordinates.
		return ShipFrames.get().toWorld(level, block, point);
	}
}
