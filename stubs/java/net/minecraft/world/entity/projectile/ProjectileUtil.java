/* Stand-in for Minecraft's ProjectileUtil: finds the nearest entity a segment passes through. */
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

public final class ProjectileUtil {
    private ProjectileUtil() {}

    /**
     * Among the entities in the search box that pass the filter, the one whose (pick-inflated) box the
     * segment from..to enters first, within maxDistanceSq of from; a box holding from counts at once.
     */
    @Nullable
    public static EntityHitResult getEntityHitResult(Entity shooter, Vec3 from, Vec3 to, AABB searchBox,
                                                     Predicate<Entity> filter, double maxDistanceSq) {
        double best = maxDistanceSq;
        Entity hitEntity = null;
        Vec3 hitPos = null;
        for (Entity e : shooter.level().getEntities(shooter, searchBox, filter)) {
            AABB box = e.getBoundingBox().inflate(e.getPickRadius());
            Optional<Vec3> clip = box.clip(from, to);
            if (box.contains(from)) {
                if (best >= 0.0) {
                    hitEntity = e;
                    hitPos = clip.orElse(from);
                    best = 0.0;
                }
            } else if (clip.isPresent()) {
                double d = from.distanceToSqr(clip.get());
                if (d < best || best == 0.0 && hitEntity == null) {
                    hitEntity = e;
                    hitPos = clip.get();
                    best = d;
                }
            }
        }
        return hitEntity == null ? null : new EntityHitResult(hitEntity, hitPos);
    }
}
