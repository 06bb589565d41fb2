/*
 * Answers every ship query with nothing when no ship engine is present: lookups give empty lists,
 * null or false, and the one shared instance holds no state.
 */
package dev.evvitia.compat;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/** Used when no ship engine is loaded: no frames, no bodies, every query empty or null. */
public final class NoShips implements ShipFrames {
    public static final NoShips INSTANCE = new NoShips();

    private NoShips() {}

    @Override
    public List<Frame> near(Level level, AABB box) {
        return List.of();
    }

    @Override
    public Frame containing(Level level, BlockPos pos) {
        return null;
    }

    @Override
    public Frame owner(Level level, BlockPos pos) {
        return null;
    }

    @Override
    public boolean isPlot(Level level, BlockPos pos) {
        return false;
    }

    @Override
    public List<Pose> recent(Frame frame) {
        // Unlike the other queries this is not empty: it echoes the frame's current pose, so
        // callers always get one entry; the frame must not be null.
        return List.of(frame.pose());
    }

    @Override
    public boolean tracking(Entity entity, Frame frame) {
        return false;
    }

    /**
     * No ship ever moves an entity here, so there is nothing to discard.
     */
    @Override
    public void dropInherited(Entity entity) {}

    @Override
    public ShipBody body(Level level, BlockPos plotBlock) {
        return null;
    }

    @Override
    public List<ShipBody> bodies(Level level, AABB box) {
        return List.of();
    }

    @Override
    public List<Frame> build(Level level, BlockPos seed) {
        return List.of();
    }
}
