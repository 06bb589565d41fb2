/* Stand-in for Minecraft's Creeper: swells while its swell direction is positive and explodes when full. */
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Creeper extends Monster {
    private int oldSwell;
    private int swell;
    private int maxSwell = 30;
    private int swellDir = -1;
    private int explosionRadius = 3;

    public Creeper(EntityType<? extends Creeper> type, Level level) {
        super(type, level);
    }

    public int getSwellDir() {
        return swellDir;
    }

    public void setSwellDir(int swellDir) {
        this.swellDir = swellDir;
    }

    public float getSwelling(float partialTick) {
        return (oldSwell + (swell - oldSwell) * partialTick) / (maxSwell - 2);
    }

    @Override
    public void tick() {
        if (isAlive()) {
            oldSwell = swell;
            swell = Math.max(0, swell + swellDir);
            if (swell >= maxSwell) {
                swell = maxSwell;
                explodeCreeper();
            }
        }
        super.tick();
    }

    /**
     * Minecraft doubles the radius for a charged creeper and leaves a cloud of its effects, and
     * this stub does neither.
     */
    private void explodeCreeper() {
        if (!level().isClientSide()) {
            level().explode(this, getX(), getY(), getZ(), explosionRadius, Level.ExplosionInteraction.MOB);
            discard();
        }
    }
}
