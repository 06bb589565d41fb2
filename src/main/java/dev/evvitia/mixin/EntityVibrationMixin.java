package dev.evvitia.mixin;

import dev.evvitia.rig.RigEnchants;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Silent Step: a player for whom {@link RigEnchants#silent} holds dampens the
 * vibrations of their own movement.
 */
@Mixin(Entity.class)
public class EntityVibrationMixin {
    @Inject(method = "dampensVibrations", at = @At("HEAD"), cancellable = true)
    private void evvitia$silentStep(CallbackInfoReturnable<Boolean> cir) {
        if ((Object) this instanceof Player player && RigEnchants.silent(player)) {
            cir.setReturnValue(true);
        }
    }
}
