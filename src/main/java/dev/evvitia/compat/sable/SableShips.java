/*
 * Implements the ship queries on Sable sub-levels: each sub-level a lookup finds becomes a Frame
 * carrying its UUID, current and last pose, a unit-scale flag and, on the client, an interpolation
 * function. A tick listener registered by create keeps up to ten recent poses per ship UUID for
 * ships near any player, and recent appends them after a frame's own poses; the map is cleared
 * when the server stops. Server sub-levels that are not removed are wrapped as Body records. A
 * LinkageError from the body classes sets noBodies, after which body and bodies return nothing.
 */
package dev.evvitia.compat.sable;

import com.mojang.logging.LogUtils;

import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.companion.SableCompanion;
import dev.ryanhcode.sable.companion.SubLevelAccess;
import dev.ryanhcode.sable.companion.math.BoundingBox3d;
import dev.ryanhcode.sable.companion.math.Pose3dc;
import dev.ryanhcode.sable.mixinterface.entity.entity_sublevel_collision.LivingEntityMovementExtension;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.evvitia.compat.Frame;
import dev.evvitia.compat.Pose;
import dev.evvitia.compat.ShipBody;
import dev.evvitia.compat.ShipFrames;
import dev.evvitia.rig.ShipBuild;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3d;
import org.joml.Vector3dc;
import org.slf4j.Logger;

/** Ship frames and bodies backed by Sable sub-levels. */
public final class SableShips implements ShipFrames {
    private static final Logger LOG = LogUtils.getLogger();
    private static final int HISTORY = 10; // poses kept per ship, newest first
    private static final int FORGET_TICKS = 40; // ticks a ship's history outlives its last sighting
    private static final double TRACK_RADIUS = 24.0; // how far around a player ships get their poses recorded
    /**
     * Per-axis tolerance unit uses to treat a scale as exactly one.
     */
    private static final double UNIT = 1e-6;

    /**
     * Written only by record and cleared on server stop; recent reads it for server-side frames.
     */
    private final Map<UUID, History> history = new HashMap<>();
    /** Set once the body classes fail to link; bodies stay off from then on. */
    private boolean noBodies;

    private static final class History {
        /**
         * Newest pose at the head; record drops from the tail once it holds HISTORY entries.
         */
        final ArrayDeque<Pose> poses = new ArrayDeque<>(HISTORY);
        int seen;
    }

    private SableShips() {}

    public static ShipFrames create() {
        var ships = new SableShips();
        // The listener's parameter type, ServerTickEvent.Post, selects the event it receives.
        NeoForge.EVENT_BUS.addListener(ships::record);
        // pose history is recorded every server tick and dropped when the server stops
        NeoForge.EVENT_BUS.addListener((ServerStoppedEvent e) -> ships.history.clear());
        return ships;
    }

    // --- the Frame factory ---------------------------------------------------------------

    @Override
    public List<Frame> near(Level level, AABB world) {
        if (!ShipFrames.enabled()) {
            return List.of();
        }
        List<Frame> out = new ArrayList<>();
        // Every intersecting sub-level becomes a frame, removed or not, on either side.
        for (var s : SableCompanion.INSTANCE.getAllIntersecting(level, new BoundingBox3d(world))) {
            out.add(frame(level, s));
        }
        return out;
    }

    @Override
    public Frame containing(Level level, BlockPos blockPos) {
        // The only difference from owner: the Ship Grab switch is checked first.
        return ShipFrames.enabled() ? owner(level, blockPos) : null;
    }

    @Override
    public Frame owner(Level level, BlockPos blockPos) {
        var s = SableCompanion.INSTANCE.getContaining(level, blockPos);
        return s == null ? null : frame(level, s);
    }

    @Override
    public boolean isPlot(Level level, BlockPos blockPos) {
        return SableCompanion.INSTANCE.isInPlotGrid(level, blockPos);
    }

    @Override
    public List<Pose> recent(Frame frame) {
        // current and previous pose, then the recorded history (server only)
        List<Pose> out = new ArrayList<>(HISTORY + 2);
        // Without history the list is just these two, the same object when the ship has no last
        // pose.
        out.add(frame.pose());
        out.add(frame.last());
        if (frame.client()) {
            return out; // no history is recorded on the client
        }
        // History exists only for ships seen near a player within the last FORGET_TICKS ticks.
        var h = history.get(frame.id());
        if (h != null) out.addAll(h.poses);
        return out;
    }

    @Override
    public ShipBody body(Level level, BlockPos plotBlock) {
        if (noBodies || level.isClientSide() || !ShipFrames.enabled()) {
            return null; // bodies exist only on the server, and only with Ship Grab on
        }
        try {
            // Only a server sub-level that is still present is wrapped; client copies and removed
            // ships give null.
            return SableCompanion.INSTANCE.getContaining(level, plotBlock) instanceof ServerSubLevel s
                    && !s.isRemoved()
                    ? new Body(level, s) : null;
        } catch (LinkageError e) {
            // Set before logging, so later calls to body or bodies return early and the warning is
            // not repeated.
            noBodies = true;
            LOG.warn("This Sable has no Ship bodies Octo Arms can use: Ship Grab is off", e);
            return null;
        }
    }

    /** A Sable server sub-level as a {@link ShipBody}. Every read treats missing engine classes as no data. */
    private record Body(Level level, ServerSubLevel ship) implements ShipBody {
        @Override public Object id() { return ship.getUniqueId(); }

        /**
         * Built afresh on each call from the ship's current poses.
         */
        @Override public Frame frame() { return SableShips.frame(level, ship); }

        @Override public AABB worldBounds() {
            try {
                var b = ship.boundingBox();
                // Copies the engine's box corner for corner; a missing box or missing classes give
                // null.
                return b == null ? null : new AABB(b.minX(), b.minY(), b.minZ(), b.maxX(), b.maxY(), b.maxZ());
            } catch (LinkageError e) {
                return null;
            }
        }

        /** The plot's block box in plot coordinates, max corner extended to cover the last block. */
        @Override public AABB localBounds() {
            try {
                var b = ship.getPlot() == null ? null : ship.getPlot().getBoundingBox();
                return b == null ? null
                        : new AABB(b.minX(), b.minY(), b.minZ(), b.maxX() + 1, b.maxY() + 1, b.maxZ() + 1);
            } catch (LinkageError e) {
                return null;
            }
        }

        @Override public double mass() {
            try {
                // Using -1 for a ship without a mass tracker keeps to the interface's
                // below-zero-means-unreadable rule.
                return ship.getMassTracker() == null ? -1 : ship.getMassTracker().getMass();
            } catch (LinkageError e) {
                return -1;
            }
        }

        /** Alive while the ship isn't removed and its rigid body handle is valid. */
        @Override public boolean alive() {
            try {
                if (ship.isRemoved()) return false;
                // A ship not yet removed can still lack a valid rigid body handle, which counts as
                // dead.
                var h = RigidBodyHandle.of(ship);
                return h != null && h.isValid();
            } catch (LinkageError e) {
                return false;
            }
        }

        /** Sets the velocities by adding their difference to the current ones; does nothing without a valid handle. */
        @Override public void velocity(Vec3 linear, Vec3 angular) {
            try {
                var h = RigidBodyHandle.of(ship);
                if (h == null || !h.isValid()) return;
                // With current linear velocity (1, 0, 0) and a target of (3, 0, 0), dv is (2, 0,
                // 0), and adding it leaves (3, 0, 0); the angular part works the same way.
                var dv = new Vector3d(linear.x, linear.y, linear.z).sub(h.getLinearVelocity(new Vector3d()));
                var dw = new Vector3d(angular.x, angular.y, angular.z)
                        .sub(h.getAngularVelocity(new Vector3d()));
                h.addLinearAndAngularVelocity(dv, dw);
            } catch (LinkageError ignored) {
                // engine classes missing: leave the ship alone
            }
        }
    }

    @Override
    public boolean tracking(Entity entity, Frame frame) {
        if (frame == null) return false;
        var s = SableCompanion.INSTANCE.getTrackingSubLevel(entity);
        // Matching is by UUID, so a freshly built frame of the same ship still matches.
        return s != null && frame.id().equals(s.getUniqueId());
    }

    /** Zeroes the velocity Sable passes on to an entity from the ship it moves with. */
    @Override
    public void dropInherited(Entity entity) {
        // Entities without Sable's movement extension have no inherited velocity and are left
        // alone.
        if (entity instanceof LivingEntityMovementExtension rider) {
            rider.sable$getInheritedVelocity().zero();
        }
    }

    @Override
    public List<ShipBody> bodies(Level level, AABB world) {
        // Same guards as body: client side, Ship Grab off, or an earlier linkage failure give an
        // empty list.
        if (noBodies || level.isClientSide() || !ShipFrames.enabled()) {
            return List.of();
        }
        try {
            List<ShipBody> out = new ArrayList<>();
            for (var s : SableCompanion.INSTANCE.getAllIntersecting(level, new BoundingBox3d(world))) {
                // Removed ships and non-server sub-levels are left out.
                if (s instanceof ServerSubLevel ship && !ship.isRemoved()) {
                    out.add(new Body(level, ship));
                }
            }
            return out;
        } catch (LinkageError e) {
            noBodies = true;
            LOG.warn("This Sable has no Ship bodies Octo Arms can use: Ship Grab is off", e);
            return List.of();
        }
    }

    @Override
    public List<Frame> build(Level level, BlockPos seed) {
        // The off switch and a seed outside any ship both give an empty list.
        if (!ShipFrames.enabled()) return List.of();
        var s = SableCompanion.INSTANCE.getContaining(level, seed);
        if (s == null) return List.of();
        // the grouping itself lives in ShipBuild; this only supplies boxes, intersection queries and ids
        List<Frame> out = new ArrayList<>();
        // Each sub-level the grouping returns is turned into a frame with this level's client or
        // server handling.
        for (var part : ShipBuild.group(s, SableShips::box, b -> intersecting(level, b), ss -> ss.getUniqueId()))
            out.add(frame(level, part));
        return out;
    }

    private static List<SubLevelAccess> intersecting(Level level, AABB bounds) {
        List<SubLevelAccess> out = new ArrayList<>();
        // Collects the engine's intersection results into a list for ShipBuild.
        for (var s : SableCompanion.INSTANCE.getAllIntersecting(level, new BoundingBox3d(bounds))) out.add(s);
        return out;
    }

    /** The world box a ship occupies, or null when it has no bounds. */
    @Nullable
    private static AABB box(SubLevelAccess s) {
        var b = s.boundingBox();
        return b == null ? null : new AABB(b.minX(), b.minY(), b.minZ(), b.maxX(), b.maxY(), b.maxZ());
    }

    /** Records, once per tick, the pose of every ship near a player; forgets ships unseen for too long. */
    private void record(ServerTickEvent.Post e) {
        // The server tick counter is the clock for both seen and the forget test below.
        int now = e.getServer().getTickCount();
        // Keeps one ship from being recorded twice in a tick when several players, in any level,
        // are near it.
        Set<UUID> done = new HashSet<>();
        for (ServerLevel level : e.getServer().getAllLevels()) {
            for (ServerPlayer player : level.players()) {
                // A 24-block margin on every side: a player box 0.6 wide yields a search box 48.6
                // wide.
                var box = player.getBoundingBox().inflate(TRACK_RADIUS);
                for (var s : SableCompanion.INSTANCE.getAllIntersecting(level, new BoundingBox3d(box))) {
                    var id = s.getUniqueId();
                    if (!done.add(id)) continue;
                    var h = history.computeIfAbsent(id, k -> new History());
                    // Full at ten poses: the oldest, at the tail, goes before the new one is
                    // pushed at the head, so the deque never exceeds HISTORY.
                    if (h.poses.size() == HISTORY) h.poses.removeLast();
                    h.poses.addFirst(pose(s.logicalPose()));
                    h.seen = now;
                }
            }
        }
        // A ship last seen at tick 100 survives through tick 140 and is forgotten at tick 141,
        // when 41 exceeds FORGET_TICKS.
        history.values().removeIf(h -> now - h.seen > FORGET_TICKS);
    }

    // --- Frame assembly ---------------------------------------------------------------------------

    private static Frame frame(Level level, SubLevelAccess s) {
        var logical = s.logicalPose();
        var lastPose = s.lastPose(); // may be null: the current pose stands in
        var pose = pose(logical);
        // Without a last pose, last and current are the same object, so the client interpolation
        // stays still.
        var last = lastPose == null ? pose : pose(lastPose);
        // client frames interpolate from the last pose to the current one
        Frame.RenderPoses render = level.isClientSide() ? (pt -> last.lerp(pose, pt)) : null;
        // Server frames get a null render function; the scale counts as unit only within UNIT on
        // all three axes.
        return new Frame(s.getUniqueId(), pose, last, unit(logical.scale()), level.isClientSide(), render);
    }

    private static Pose pose(Pose3dc p) {
        // Copies position, orientation and rotation point; scale is kept apart as the unit flag.
        return new Pose(p.position(), p.orientation(), p.rotationPoint());
    }

    /** True while the scale is ~1.0 on all three axes. */
    private static boolean unit(Vector3dc s) {
        // Scale (1, 1.0000005, 1) counts as unit; (1, 1.00001, 1) does not, since 0.00001 exceeds
        // 1e-6.
        return Math.abs(s.x() - 1) < UNIT && Math.abs(s.y() - 1) < UNIT && Math.abs(s.z() - 1) < UNIT;
    }

}
