/* Stand-in for Minecraft's BlockGetter: block lookup, the block-by-block ray walk and ray clipping. */
package net.minecraft.world.level;

import java.util.function.BiFunction;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public interface BlockGetter {

    BlockState getBlockState(BlockPos pos);

    BlockEntity getBlockEntity(BlockPos pos);

    /** First face hit on the ray's blocks, or a miss at the ray's end. */
    default BlockHitResult clip(ClipContext ctx) {
        return traverseBlocks(ctx.getFrom(), ctx.getTo(), ctx, (c, pos) -> {
            BlockState state = getBlockState(pos);
            return clipWithInteractionOverride(c.getFrom(), c.getTo(), pos, c.getBlockShape(state, this, pos), state);
        }, c -> {
            Vec3 back = c.getFrom().subtract(c.getTo());
            return BlockHitResult.miss(c.getTo(), Direction.getNearest(back.x, back.y, back.z), BlockPos.containing(c.getTo()));
        });
    }

    /** Clips the segment against one block's shape (no separate interaction shape here). */
    default BlockHitResult clipWithInteractionOverride(Vec3 from, Vec3 to, BlockPos pos, VoxelShape shape, BlockState state) {
        return shape.isEmpty() ? null : shape.clip(from, to, pos);
    }

    /**
     * Visits the cells the segment from..to passes through, in order (3D DDA); the first non-null
     * visitor result is returned, else onFail's.
     */
    static <T, C> T traverseBlocks(Vec3 from, Vec3 to, C context, BiFunction<C, BlockPos, T> visitor, Function<C, T> onFail) {
        if (from.equals(to)) return onFail.apply(context);
        int x = (int) Math.floor(from.x), y = (int) Math.floor(from.y), z = (int) Math.floor(from.z);
        T r = visitor.apply(context, new BlockPos(x, y, z));
        if (r != null) return r;
        double dx = to.x - from.x, dy = to.y - from.y, dz = to.z - from.z;
        int sx = (int) Math.signum(dx), sy = (int) Math.signum(dy), sz = (int) Math.signum(dz);
        double tdx = sx == 0 ? Double.MAX_VALUE : sx / dx;
        double tdy = sy == 0 ? Double.MAX_VALUE : sy / dy;
        double tdz = sz == 0 ? Double.MAX_VALUE : sz / dz;
        double tx = sx == 0 ? Double.MAX_VALUE : tdx * (sx > 0 ? x + 1 - from.x : from.x - x);
        double ty = sy == 0 ? Double.MAX_VALUE : tdy * (sy > 0 ? y + 1 - from.y : from.y - y);
        double tz = sz == 0 ? Double.MAX_VALUE : tdz * (sz > 0 ? z + 1 - from.z : from.z - z);
        while (tx <= 1 || ty <= 1 || tz <= 1) {
            if (tx <= ty && tx <= tz) {
                x += sx;
                tx += tdx;
            } else if (ty <= tz) {
                y += sy;
                ty += tdy;
            } else {
                z += sz;
                tz += tdz;
            }
            r = visitor.apply(context, new BlockPos(x, y, z));
            if (r != null) return r;
        }
        return onFail.apply(context);
    }
}
