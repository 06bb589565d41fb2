package dev.evvitia.mixin;

import dev.evvitia.client.RigVisuals;
import dev.evvitia.config.EvvitiaClientConfig;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.WalkAnimationState;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Unless the client config allows walking while held, a player carried by their rig has the
 * walk animation eased to a stop instead of updated.
 */
@Mixin(LivingEntity.class)
public class LivingEntityWalkMixin {

    @Shadow @Final public WalkAnimationState walkAnimation;

    @Inject(method = "updateWalkAnimation", at = @At("HEAD"), cancellable = true)
    private void evvitia$stillWhileHeld(float partialTick, CallbackInfo ci) {
        if (!((Object) this instanceof Player player)) return;
        // When the config allows walking while held, the vanilla walk update always runs.
        if (EvvitiaClientConfig.walkWhileHeld()) return;
        RigVisuals.Visual v = RigVisuals.get(player);
        if (v == null) return;
        // Easing toward speed 0 at factor 0.4 brings the legs to rest smoothly instead of freezing
        // them in place.
        if (v.state().carries()) {
            walkAnimation.update(0f, 0.4f);
            ci.cancel();
        }
    }
}
