package dev.evvitia.mixin;

import dev.evvitia.client.RigVisuals;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Body follows head while carrying (client side only).
 *
 * <p>Instead of locking the body to the head, {@code yBodyRot} closes a
 * fraction of the gap each tick while the player moves, and is always kept
 * within a fixed offset of the head.
 */
@Mixin(LivingEntity.class)
public class LivingEntityBodyYawMixin {
    /** Per-tick fraction of the head/body gap the body closes. */
    private static final float FOLLOW = 0.25F;
    /** Cap on how far the body turns in one tick. */
    private static final float MAX_PER_TICK = 15F;
    /** Largest head/body offset before the body is pulled along. */
    private static final float MAX_HEAD_OFFSET = 50F;
    /**
     * Squared horizontal distance per tick above which the player counts as
     * moving; body heading only follows the head while moving.
     */
    private static final double MOVING = 0.0025;

    @Shadow
    public float yBodyRot;

    @Inject(method = "tickHeadTurn", at = @At("HEAD"), cancellable = true)
    private void evvitia$bodyFollowsHeadWhileCarried(
            float yRot, float animStep, CallbackInfoReturnable<Float> cir) {
        if (!((Object) this instanceof Player player)) {
            return;
        }
        if (!player.level().isClientSide()) {
            return;
        }
        RigVisuals.Visual v = RigVisuals.get(player);
        if (v == null || !v.state().carries()) {
            return;
        }

        float head = player.getYRot();
        double dx = player.getX() - player.xo;
        double dz = player.getZ() - player.zo;
        if (dx * dx + dz * dz > MOVING) {
            float lag = Mth.wrapDegrees(head - yBodyRot);
            yBodyRot += Mth.clamp(lag * FOLLOW, -MAX_PER_TICK, MAX_PER_TICK);
        }
        float gap = Mth.wrapDegrees(head - yBodyRot);
        if (Math.abs(gap) > MAX_HEAD_OFFSET) {
            yBodyRot += gap - Mth.sign(gap) * MAX_HEAD_OFFSET;
        }
        cir.setReturnValue(animStep);
    }
}
