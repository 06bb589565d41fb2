/* Stand-in for Minecraft's ExperienceOrb: experience points given to the player who touches it. */
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ExperienceOrb extends Entity {
    private int value;

    public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) {
        super(type, level);
    }

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        this(EntityType.EXPERIENCE_ORB, level);
        setPos(x, y, z);
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** Spawns orbs worth the amount in total, split into vanilla's orb sizes. */
    public static void award(ServerLevel level, Vec3 pos, int amount) {
        while (amount > 0) {
            int value = getExperienceValue(amount);
            amount -= value;
            // Always spawns a new orb; Minecraft's award first tries to merge the value into a
            // nearby orb of the same value.
            level.addFreshEntity(new ExperienceOrb(level, pos.x, pos.y, pos.z, value));
        }
    }

    public static int getExperienceValue(int amount) {
        int[] sizes = {2477, 1237, 617, 307, 149, 73, 37, 17, 7, 3};
        for (int size : sizes) {
            if (amount >= size) return size;
        }
        return 1;
    }

    @Override
    public void tick() {
        super.tick();
        fall(0.03);
    }

    @Override
    public void playerTouch(Player player) {
        if (level().isClientSide() || player.takeXpDelay != 0) return;
        player.takeXpDelay = 2;
        player.take(this, 1);
        player.giveExperiencePoints(value);
        discard();
    }
}
