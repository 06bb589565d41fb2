/* Stand-in for Sable's SableCompanion: the ships of each level and the queries on them. */
package dev.ryanhcode.sable.companion;

import dev.ryanhcode.sable.companion.math.BoundingBox3d;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3d;

public final class SableCompanion {
    public static final SableCompanion INSTANCE = new SableCompanion();

    private final Map<Level, List<ServerSubLevel>> ships = new WeakHashMap<>();

    private SableCompanion() {}

    /** Stand-in's own: puts a ship into its level. */
    public void add(ServerSubLevel ship) {
        ships.computeIfAbsent(ship.getLevel(), l -> new ArrayList<>()).add(ship);
    }

    /** Stand-in's own: Sable's physics, one step of dt seconds for each ship of the level. */
    public void tick(Level level, double dt) {
        for (var s : live(level)) s.tick(dt);
    }

    /** Stand-in's own: the level's ships as Sable's sync sends them to a client. */
    public List<ServerSubLevel> sent(Level level) {
        return live(level).stream().map(s -> s.copy(null)).toList();
    }

    /** Stand-in's own: a client level takes on the ships sent, each under its id with its pose; those not sent go. */
    public void receive(Level client, List<ServerSubLevel> sent) {
        Map<UUID, ServerSubLevel> here = new HashMap<>();
        for (var c : live(client)) here.put(c.getUniqueId(), c);
        for (var s : sent) {
            var c = here.remove(s.getUniqueId());
            if (c != null) c.follow(s);
            else add(s.copy(client));
        }
        here.values().forEach(ServerSubLevel::remove);
    }

    /** The level's ships, removed ones dropped. */
    private List<ServerSubLevel> live(Level level) {
        var list = ships.getOrDefault(level, new ArrayList<>());
        list.removeIf(ServerSubLevel::isRemoved);
        return list;
    }

    public Iterable<SubLevelAccess> getAllIntersecting(Level level, BoundingBox3d box) {
        List<SubLevelAccess> out = new ArrayList<>();
        for (var s : live(level)) if (box.intersects(s.boundingBox())) out.add(s);
        return out;
    }

    /** The ship whose plot holds the block. */
    @Nullable
    public SubLevelAccess getContaining(Level level, BlockPos pos) {
        for (var s : live(level)) if (s.getPlot().contains(pos)) return s;
        return null;
    }

    public boolean isInPlotGrid(Level level, BlockPos pos) {
        return getContaining(level, pos) != null;
    }

    /** The ship the entity stands on or in: its feet, taken into the plot, within half a block of the plot's blocks. */
    @Nullable
    public SubLevelAccess getTrackingSubLevel(Entity entity) {
        var at = entity.position();
        for (var s : live(entity.level())) {
            var p = s.logicalPose().transformPositionInverse(new Vector3d(at.x, at.y, at.z));
            var b = s.getPlot().getBoundingBox();
            if (new BoundingBox3d(b.minX() - 0.5, b.minY() - 0.5, b.minZ() - 0.5, b.maxX() + 1.5, b.maxY() + 1.5,
                    b.maxZ() + 1.5).contains(p.x, p.y, p.z)) return s;
        }
        return null;
    }
}
