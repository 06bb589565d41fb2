/* Stand-in for Create's DisplayLinkContext: where a display link reads from, and its saved options. */
package com.simibubi.create.content.redstone.displayLink;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class DisplayLinkContext {
    private final Level level;
    private final BlockPos sourcePos;
    private final CompoundTag sourceConfig;

    public DisplayLinkContext(Level level, BlockPos sourcePos, CompoundTag sourceConfig) {
        this.level = level;
        this.sourcePos = sourcePos;
        this.sourceConfig = sourceConfig;
    }

    public Level level() {
        return level;
    }

    public BlockPos getSourcePos() {
        return sourcePos;
    }

    public BlockEntity getSourceBlockEntity() {
        return level.getBlockEntity(sourcePos);
    }

    /**
     * This gives back the tag passed to the constructor, while Create's context reads the source
     * config from its display link block entity on each call.
     */
    public CompoundTag sourceConfig() {
        return sourceConfig;
    }
}
