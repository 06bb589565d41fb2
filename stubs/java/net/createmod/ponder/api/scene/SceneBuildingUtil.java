/* Stand-in for Ponder's SceneBuildingUtil: helpers making positions, vectors and selections in scene space. */
package net.createmod.ponder.api.scene;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

public class SceneBuildingUtil {
    private final SelectionUtil select = new SelectionUtil();
    private final PositionUtil grid = new PositionUtil();
    private final VectorUtil vector = new VectorUtil();

    public SelectionUtil select() {
        return select;
    }

    public PositionUtil grid() {
        return grid;
    }

    public VectorUtil vector() {
        return vector;
    }

    public static class PositionUtil {
        public BlockPos at(int x, int y, int z) {
            return new BlockPos(x, y, z);
        }

        public BlockPos zero() {
            return at(0, 0, 0);
        }
    }

    public static class VectorUtil {
        public Vec3 of(double x, double y, double z) {
            return new Vec3(x, y, z);
        }

        public Vec3 centerOf(BlockPos pos) {
            return new Vec3(pos.getX() + .5, pos.getY() + .5, pos.getZ() + .5);
        }

        /** The centre of the block's face on side {@code face}. */
        public Vec3 blockSurface(BlockPos pos, Direction face) {
            return centerOf(pos).add(face.getStepX() * .5, face.getStepY() * .5, face.getStepZ() * .5);
        }

        public Vec3 topOf(BlockPos pos) {
            return blockSurface(pos, Direction.UP);
        }
    }

    public static class SelectionUtil {
        public Selection position(int x, int y, int z) {
            return position(new BlockPos(x, y, z));
        }

        public Selection position(BlockPos pos) {
            return Selection.of(List.of(pos));
        }

        /** Every position in the box between the two corners, both included. */
        public Selection fromTo(int x, int y, int z, int x2, int y2, int z2) {
            List<BlockPos> out = new ArrayList<>();
            for (int i = Math.min(x, x2); i <= Math.max(x, x2); i++)
                for (int j = Math.min(y, y2); j <= Math.max(y, y2); j++)
                    for (int k = Math.min(z, z2); k <= Math.max(z, z2); k++)
                        out.add(new BlockPos(i, j, k));
            return Selection.of(out);
        }

        public Selection fromTo(BlockPos a, BlockPos b) {
            return fromTo(a.getX(), a.getY(), a.getZ(), b.getX(), b.getY(), b.getZ());
        }
    }
}
