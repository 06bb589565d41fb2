/*
 * Aligns the server's position delta encoding with what Grab reports the client already has.
 */
package dev.evvitia.mixin;

import dev.evvitia.rig.Grab;

import net.minecraft.server.level.ServerEntity;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Before changes are sent, the position codec's base is set to the position that Grab reports
 * as already sent for the entity, if any.
 */
@Mixin(ServerEntity.class)
public abstract class ServerEntitySentMixin {

    @Shadow @Final private Entity entity;
    @Shadow @Final private net.minecraft.network.protocol.game.VecDeltaCodec positionCodec;

    /**
     * Runs at HEAD of sendChanges, before any position packet is built, so this update's deltas
     * are computed from Grab's sent position. When Grab returns null, the codec keeps its own
     * base.
     */
    @Inject(method = "sendChanges", at = @At("HEAD"))
    private void evvitia$sent(CallbackInfo ci) {
        Vec3 sent = Grab.sent(entity);
        if (sent != null) positionCodec.setBase(sent);
    }
}
