/*
 * Lets a player with a deployed rig slide down ladders while sneaking, by forcing
 * isSuppressingSlidingDownLadder to return false at its head.
 */
package dev.evvitia.mixin;

import dev.evvitia.rig.RigSneak;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * A player with a deployed rig doesn't hold on to ladders while sneaking.
 */
@Mixin(LivingEntity.class)
public class LivingEntitySneakMixin {

    @Inject(method = "isSuppressingSlidingDownLadder", at = @At("HEAD"), cancellable = true)
    private void evvitia$slideWithRig(CallbackInfoReturnable<Boolean> cir) {
        // The cast through Object is needed because the mixin class is not a LivingEntity at
        // compile time; entities that are not players keep the normal behaviour.
        if ((Object) this instanceof Player player && RigSneak.deployed(player)) cir.setReturnValue(false);
    }
}
