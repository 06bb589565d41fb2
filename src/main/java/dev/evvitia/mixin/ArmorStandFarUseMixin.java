/*
 * Passes each server-side armor stand interaction, together with its outcome, to FarUse.
 */
package dev.evvitia.mixin;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Armor stands have their own interaction path, so it is hooked like any other use. */
@Mixin(ArmorStand.class)
public class ArmorStandFarUseMixin {

    /**
     * Injected at RETURN, so FarUse sees the result vanilla settled on; it runs on every return
     * path, whatever that result is.
     */
    @Inject(method = "interactAt", at = @At("RETURN"))
    private void evvitia$farInteracted(Player player, Vec3 at, InteractionHand hand,
                                          CallbackInfoReturnable<InteractionResult> cir) {
        // Client-side calls are skipped, and only a ServerPlayer is handed on.
        if (player instanceof net.minecraft.server.level.ServerPlayer p) {
            dev.evvitia.rig.FarUse.usedOn(p, (ArmorStand) (Object) this, hand, cir.getReturnValue());
        }
    }
}
