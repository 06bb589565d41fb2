/*
 * Draws the first-person actuator arms before the vanilla hands.
 */
package dev.evvitia.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.evvitia.client.ActuatorRenderer;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** The arms get the hand's view sway, drawn at HEAD before either hand. */
@Mixin(ItemInHandRenderer.class)
public class ItemInHandRendererMixin {

    @Inject(method = "renderHandsWithItems", at = @At("HEAD"))
    private void evvitia$armsFirst(float partialTick, PoseStack ps, MultiBufferSource.BufferSource buffers,
                                   LocalPlayer player, int light, CallbackInfo ci) {
        ActuatorRenderer.beforeHands(partialTick, ps, buffers, player);
    }
}
