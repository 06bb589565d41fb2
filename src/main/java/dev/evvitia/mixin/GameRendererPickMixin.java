/*
 * Runs the client's crosshair pick through FarUse.filter.
 */
package dev.evvitia.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import dev.evvitia.rig.FarUse;

import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.HitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/** A crosshair target the lifted reach found but the rig couldn't reach becomes a miss. */
@Mixin(GameRenderer.class)
public abstract class GameRendererPickMixin {

    @ModifyReturnValue(
        method = "pick(Lnet/minecraft/world/entity/Entity;DDF)Lnet/minecraft/world/phys/HitResult;",
        at = @At("RETURN")
    )
    private HitResult evvitia$rigReach(HitResult hit, Entity entity, double blockRange, double entityRange,
                                       float partialTick) {
        // Measured from the same eye the pick used.
        return entity instanceof Player player ? FarUse.filter(player, hit, entity.getEyePosition(partialTick)) : hit;
    }
}
