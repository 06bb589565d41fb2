/*
 * Feeds player interactions and melee hits to FarUse and DualWield on the server. interactOn
 * passes its target and result to FarUse.usedOn after vanilla finishes. attack's call to hurt is
 * wrapped so that a DualWield damage bonus is added first. Only when that hit lands does
 * FarUse.hit run, followed by DualWield.hit if a bonus applied.
 */
package dev.evvitia.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Hooks the player's entity interaction and attack so far use and dual wield can react to them.
 */
@Mixin(Player.class)
public class PlayerFarUseMixin {

    @Inject(method = "interactOn", at = @At("RETURN"))
    private void evvitia$farInteracted(Entity target, InteractionHand hand,
                                          CallbackInfoReturnable<net.minecraft.world.InteractionResult> cir) {
        if ((Object) this instanceof net.minecraft.server.level.ServerPlayer player) {
            dev.evvitia.rig.FarUse.usedOn(player, target, hand, cir.getReturnValue());
        }
    }

    @Unique
    private float evvitia$strength;

    // Player.attack resets the attack strength before it calls hurt, so it is read at the start.
    @Inject(method = "attack", at = @At("HEAD"))
    private void evvitia$swing(Entity target, CallbackInfo ci) {
        evvitia$strength = ((Player) (Object) this).getAttackStrengthScale(0.5f);
    }

    @WrapOperation(
        method = "attack",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/Entity;hurt(Lnet/minecraft/world/"
            + "damagesource/DamageSource;F)Z")
    )
    private boolean evvitia$farHit(Entity target, net.minecraft.world.damagesource.DamageSource source, float amount,
                                      Operation<Boolean> original) {
        // the dual wield bonus is read before the hit and added to its damage
        float bonus = (Object) this instanceof net.minecraft.server.level.ServerPlayer player
            ? dev.evvitia.rig.DualWield.hitBonus(player, target, source, evvitia$strength) : 0f;
        // The bonus is part of the damage passed on: 7 base plus a 3 bonus calls hurt with 10. On
        // the client the bonus is always 0.
        boolean hurt = original.call(target, source, amount + bonus);
        // When hurt returns false, neither follow-up runs.
        if (hurt && (Object) this instanceof net.minecraft.server.level.ServerPlayer player) {
            dev.evvitia.rig.FarUse.hit(player, target);
            if (bonus > 0f) dev.evvitia.rig.DualWield.hit(player);
        }
        // The original result is returned unchanged, so attack carries on with it.
        return hurt;
    }
}
