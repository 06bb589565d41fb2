package dev.evvitia.mixin;

import dev.evvitia.rig.RigSneak;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * With a deployed rig, holding sneak neither switches the player to the crouching pose nor
 * keeps them from walking off ledges.
 */
@Mixin(Player.class)
public class PlayerSneakMixin {

    @Redirect(
        method = "updatePlayerPose",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/player/Player;isShiftKeyDown()Z")
    )
    private boolean evvitia$noCrouchPose(Player player) {
        // A sneaking player with a deployed rig stays in the standing pose, while the actual sneak
        // input is left unchanged.
        return player.isShiftKeyDown() && !RigSneak.deployed(player);
    }

    @Inject(method = "isStayingOnGroundSurface", at = @At("HEAD"), cancellable = true)
    private void evvitia$noEdgeHold(CallbackInfoReturnable<Boolean> cir) {
        // Returning false lets a sneaking rig wearer walk off block edges.
        if (RigSneak.deployed((Player) (Object) this)) cir.setReturnValue(false);
    }
}
