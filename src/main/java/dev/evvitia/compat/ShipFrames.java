/*
 * Declares the ship queries the rest of the code uses, and picks one implementation per run in a
 * nested holder: the Sable-backed one when the mod list reports Sable, otherwise the empty one.
 * The default methods build plot-to-world conversion on isPlot, containing and owner: toWorld
 * honours the Ship Grab switch through containing, while worldOf uses owner and ignores it.
 * worldAt maps a raycast hit to a block with frameBlock, then converts through worldOf.
 */
package dev.evvitia.compat;

import dev.evvitia.compat.sable.SableShips;
import dev.evvitia.config.EvvitiaConfig;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModList;

import org.jetbrains.annotations.Nullable;

/**
 * Access to ship frames and bodies. Two implementations exist: one backed by Sable, and
 * {@link NoShips} when Sable is absent.
 */
public interface ShipFrames {

    /** The single instance, selected once from the engine present in the modpack. */
    static ShipFrames get() {
        // Reading Holder.INSTANCE triggers the holder's class initialization on the first call;
        // the choice is fixed afterwards.
        return Holder.INSTANCE;
    }

    /** Forces the implementation to be selected now. */
    static void init() {
        get();
    }

    // queries

    /** Frames of the ships intersecting {@code world}. */
    List<Frame> near(Level level, AABB world);

    /** Frame of the ship whose plot holds the block, or null; null as well when ship frames are off. */
    Frame containing(Level level, BlockPos blockPos);

    /** Frame of the ship whose plot holds the block, or null. */
    Frame owner(Level level, BlockPos blockPos);

    /** Whether the block lies in the ship plot grid. */
    boolean isPlot(Level level, BlockPos blockPos);

    /** Recent poses of the frame, current pose first. */
    List<Pose> recent(Frame frame);

    /** Whether {@code entity} is tracked by {@code frame}'s ship. */
    boolean tracking(Entity entity, Frame frame);

    /** Discards the velocity {@code entity} inherited from a ship. */
    void dropInherited(Entity entity);

    /** The live body whose plot holds {@code plotBlock}, or null. */
    ShipBody body(Level level, BlockPos plotBlock);

    /** Every live body intersecting {@code world}. */
    List<ShipBody> bodies(Level level, AABB world);

    /**
     * Frames of the ships grouped with the one holding {@code seed}, as
     * {@link dev.evvitia.rig.ShipBuild} groups them. Empty when no ship holds {@code seed}.
     */
    List<Frame> build(Level level, BlockPos seed);

    // plot to world

    /** A point in a plot block in world space; unchanged off-plot or when no frame contains the block. */
    default Vec3 toWorld(Level level, BlockPos plotBlock, Vec3 local) {
        // Off-plot points are returned as given, taken to be in world space already.
        if (!isPlot(level, plotBlock)) {
            return local;
        }
        var frame = containing(level, plotBlock);
        // A plot block with no frame, including every block while Ship Grab is off, falls back to
        // the unconverted point.
        return frame == null ? local : frame.toWorld(local);
    }

    /** Like {@link #toWorld}, but null for a plot block no ship owns. */
    @Nullable
    default Vec3 worldOf(Level level, BlockPos plotBlock, Vec3 local) {
        if (!isPlot(level, plotBlock)) {
            return local;
        }
        var frame = owner(level, plotBlock);
        // Here a missing owner gives null, so callers can tell an unowned plot block from an
        // off-plot point.
        return frame == null ? null : frame.toWorld(local);
    }

    /** A raycast hit as a world point; null for a plot block no ship owns. */
    @Nullable
    default Vec3 worldAt(Level level, HitResult hit) {
        var block = frameBlock(hit);
        // For a miss there is no block, so the hit location is returned unchanged.
        return block == null ? hit.getLocation() : worldOf(level, block, hit.getLocation());
    }

    /** The block a hit is about: the hit block, or the block at an entity hit's location; null for a miss. */
    @Nullable
    static BlockPos frameBlock(HitResult hit) {
        if (hit instanceof BlockHitResult block) {
            // A BlockHitResult of type MISS carries a position but is about no block.
            return block.getType() == HitResult.Type.BLOCK ? block.getBlockPos() : null;
        }
        // An entity hit at (1.5, 64.2, -0.3) maps to block (1, 64, -1); any other hit type gives
        // null.
        return hit instanceof EntityHitResult ? BlockPos.containing(hit.getLocation()) : null;
    }

    /** The Ship Grab config switch. */
    static boolean enabled() {
        return EvvitiaConfig.value(EvvitiaConfig.SHIPS_GRIP);
    }

    /** Resolution happens once, at class init, from what is in the modpack. */
    final class Holder {
        /**
         * If the mod list is not yet available when this runs, the empty implementation is chosen
         * and, being static final, stays for the rest of the run.
         */
        private static final ShipFrames INSTANCE = ModList.get() != null && ModList.get().isLoaded("sable")
                ? sable() : NoShips.INSTANCE;

        private Holder() {}

        /** Creates the Sable implementation; only called when Sable is loaded. */
        private static ShipFrames sable() {
            // SableShips.create also registers tick and server-stop listeners; this runs at most
            // once because INSTANCE is initialized once.
            return SableShips.create();
        }
    }
}
