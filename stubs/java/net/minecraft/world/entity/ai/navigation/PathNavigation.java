/* Stand-in for Minecraft's PathNavigation: walks a mob straight toward a target point (no path finding yet). */
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

public class PathNavigation {
    protected final Mob mob;
    @Nullable private Vec3 target;
    private double speedModifier;

    public PathNavigation(Mob mob) {
        this.mob = mob;
    }

    public boolean moveTo(double x, double y, double z, double speedModifier) {
        this.target = new Vec3(x, y, z);
        this.speedModifier = speedModifier;
        return true;
    }

    public void stop() {
        target = null;
    }

    public boolean isDone() {
        return target == null;
    }

    public boolean isInProgress() {
        return target != null;
    }

    /** Sets the mob's horizontal motion toward the target; arriving within half a block ends it. */
    public void tick() {
        if (target == null) return;
        Vec3 to = target.subtract(mob.position());
        double dist = Math.sqrt(to.x * to.x + to.z * to.z);
        if (dist < 0.5) {
            stop();
            return;
        }
        double speed = mob.getSpeed() * speedModifier * 0.1;
        mob.setYRot((float) (Math.atan2(to.z, to.x) * 180.0 / Math.PI) - 90.0F);
        mob.setDeltaMovement(to.x / dist * speed, mob.getDeltaMovement().y, to.z / dist * speed);
    }
}
