package dev.evvitia.mixin;

import dev.evvitia.client.RigClient;

import net.minecraft.client.player.LocalPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * While the rig carries the local player, {@code oBob} and {@code bob} are zeroed after each
 * {@code aiStep}, so there is no view bobbing.
 */
@Mixin(LocalPlayer.class)
public class LocalPlayerBobMixin {

    @Inject(method = "aiStep", at = @At("TAIL"))
    private void evvitia$noBobWhileCarried(CallbackInfo ci) {
        // Both bob fields are cleared so the interpolated bob between ticks is also 0.
        if (!RigClient.state().carries()) return;
        LocalPlayer player = (LocalPlayer) (Object) this;
        player.oBob = 0f;
        player.bob = 0f;
    }
}
