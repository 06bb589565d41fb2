/*
 * Hooks the player's armour-damage step so each call also passes its damage source and amount to
 * WornRig.wearBack for this player.
 */
package dev.evvitia.mixin;

import dev.evvitia.rig.WornRig;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Applies armour wear to a rig worn in the back slot ({@link WornRig#wearBack}). */
@Mixin(Player.class)
public class PlayerBackWearMixin {
    /**
     * Not cancellable, so vanilla armour wear still runs after the rig's.
     */
    @Inject(method = "hurtArmor", at = @At("HEAD"))
    private void evvitia$wearBackSlotRig(DamageSource source, float damage, CallbackInfo ci) {
        // The cast goes through Object because the mixin class is not a Player subtype at compile
        // time.
        WornRig.wearBack((Player) (Object) this, source, damage);
    }
}
