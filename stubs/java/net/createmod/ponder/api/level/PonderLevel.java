/* Stand-in for Ponder's PonderLevel: the scene's world, with its block entities and its own tick clock. */
package net.createmod.ponder.api.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;

public class PonderLevel {
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private int ticks;

    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public void setBlockEntity(BlockPos pos, BlockEntity be) {
        blockEntities.put(pos.immutable(), be);
    }

    public int getTicks() {
        return ticks;
    }

    public void tick() {
        ticks++;
    }

    public void restart() {
        ticks = 0;
    }
}
