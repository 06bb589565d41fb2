/*
 * Spawns three client-side slime particles just off a grip point, each thrown outward along the
 * surface normal n. Nothing spawns when there is no client level or when the camera is more than
 * 24 blocks from the point.
 */
package dev.evvitia.client;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Particles the rig's grips give off.
 */
public final class RigParticles {

    private RigParticles() {}

    static void puff(Player player, Vec3 at, Vec3 n) {
        Minecraft mc = Minecraft.getInstance();
        // Compares squared distances, so the limit is also squared: 24 × 24 = 576, which is 24
        // blocks.
        if (mc.level == null
                || mc.gameRenderer.getMainCamera().getPosition().distanceToSqr(at)
                        > 24 * 24) return;
        // A few slime particles just off the face, flying out along its normal.
        Vec3 p = at.add(n.scale(0.08));
        RandomSource r = player.getRandom();
        for (int i = 0; i < 3; i++) {
            // Each particle is jittered up to ±0.15 on every axis around p, and its velocity is n
            // scaled by 0.05.
            mc.level.addParticle(
                    ParticleTypes.ITEM_SLIME,
                    p.x + (r.nextDouble() - 0.5) * 0.3,
                    p.y + (r.nextDouble() - 0.5) * 0.3,
                    p.z + (r.nextDouble() - 0.5) * 0.3,
                    n.x * 0.05,
                    n.y * 0.05,
                    n.z * 0.05);
        }
    }
}
