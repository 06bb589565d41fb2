package dev.evvitia.rig;

import dev.evvitia.compat.Pose;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** A ship build: the ships joined to one another by touching boxes. */
public final class ShipBuild {
    /** How far a box is grown to find the ships touching it. */
    private static final double MARGIN = 0.1;

    private ShipBuild() {}

    /** The build grown breadth first from seed, seed first; a part without a box is kept but not grown from. */
    public static <T> List<T> group(T seed, Function<? super T, AABB> box,
            Function<? super AABB, ? extends Collection<? extends T>> near, Function<? super T, ?> id) {
        List<T> out = new ArrayList<>(List.of(seed));
        Set<Object> seen = new HashSet<>();
        seen.add(id.apply(seed));
        for (int i = 0; i < out.size(); i++) {
            AABB b = box.apply(out.get(i));
            if (b == null) continue;
            for (T part : near.apply(b.inflate(MARGIN))) if (seen.add(id.apply(part))) out.add(part);
        }
        return out;
    }

    /** The world box around the eight corners of local, each carried by the pose. */
    public static AABB worldBox(Pose pose, AABB local) {
        double[] min = {Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY};
        double[] max = {Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY};
        for (int i = 0; i < 8; i++) {
            Vec3 c = pose.toWorld(new Vec3((i & 1) == 0 ? local.minX : local.maxX,
                    (i & 2) == 0 ? local.minY : local.maxY, (i & 4) == 0 ? local.minZ : local.maxZ));
            min[0] = Math.min(min[0], c.x); min[1] = Math.min(min[1], c.y); min[2] = Math.min(min[2], c.z);
            max[0] = Math.max(max[0], c.x); max[1] = Math.max(max[1], c.y); max[2] = Math.max(max[2], c.z);
        }
        return new AABB(min[0], min[1], min[2], max[0], max[1], max[2]);
    }
}
