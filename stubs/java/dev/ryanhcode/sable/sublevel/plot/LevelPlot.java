/* Stand-in for Sable's LevelPlot: the block region a ship's blocks live in. */
package dev.ryanhcode.sable.sublevel.plot;

import dev.ryanhcode.sable.companion.math.BoundingBox3d;

import net.minecraft.core.BlockPos;

public class LevelPlot {
    private final BoundingBox3d box;

    /** box: block coordinates, max inclusive. */
    public LevelPlot(BoundingBox3d box) {
        this.box = box;
    }

    public BoundingBox3d getBoundingBox() {
        return box;
    }

    public boolean contains(BlockPos pos) {
        return box.contains(pos.getX(), pos.getY(), pos.getZ());
    }
}
