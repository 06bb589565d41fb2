package dev.evvitia.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.evvitia.client.RigClient;
import dev.evvitia.rig.RigSneak;

import net.minecraft.client.player.LocalPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Client-side sneak handling for the rig.
 *
 * <p>{@code isShiftKeyDown} reports true whenever the rig client asks for
 * sneaking; inside {@code aiStep} the key is ignored while a rig is deployed.
 */
@Mixin(LocalPlayer.class)
public class LocalPlayerSneakMixin {

    @Inject(method = "isShiftKeyDown", at = @At("HEAD"), cancellable = true)
    private void evvitia$rigSneak(CallbackInfoReturnable<Boolean> cir) {
        if (RigClient.sneaking()) cir.setReturnValue(true);
    }

    /** No crouching in {@code aiStep} while the rig is deployed. */
    @WrapOperation(method = "aiStep",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/client/player/LocalPlayer;isShiftKeyDown()Z"))
    private boolean evvitia$noCrouch(LocalPlayer player, Operation<Boolean> original) {
        return original.call(player) && !RigSneak.deployed(player);
    }
}
