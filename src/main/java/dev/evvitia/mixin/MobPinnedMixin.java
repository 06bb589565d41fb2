/*
 * Freezes a mob's AI while Grab reports it pinned.
 */
package dev.evvitia.mixin;

import dev.evvitia.rig.Grab;

import net.minecraft.world.entity.Mob;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * A pinned mob skips its server-side AI step.
 */
@Mixin(Mob.class)
public abstract class MobPinnedMixin {

    @Inject(method = "serverAiStep", at = @At("HEAD"), cancellable = true)
    private void evvitia$pinned(CallbackInfo ci) {
        // Cancelling at HEAD skips the entire server AI step for that tick. The check repeats
        // every tick, so AI resumes as soon as pinned returns false.
        if (Grab.pinned((Mob) (Object) this)) ci.cancel();
    }
}
