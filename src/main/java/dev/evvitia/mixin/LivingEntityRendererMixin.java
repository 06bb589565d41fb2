/*
 * Hides the vanilla attack swing in living entity renderers whenever ActuatorRenderer reports an
 * actuator swing for that entity.
 */
package dev.evvitia.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import dev.evvitia.client.ActuatorRenderer;

import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Suppresses the vanilla attack swing while an actuator swing is shown.
 */
@Mixin(LivingEntityRenderer.class)
public abstract class LivingEntityRendererMixin {

    /** While the actuator swings, the vanilla swing progress is reported as zero. */
    @ModifyReturnValue(
        method = "getAttackAnim(Lnet/minecraft/world/entity/LivingEntity;F)F",
        at = @At("RETURN")
    )
    private float evvitia$actuatorSwings(float swing, LivingEntity entity, float partialTick) {
        // A zero swing returns before ActuatorRenderer is asked. Otherwise a swing of 0.4 on an
        // entity whose actuator swings is reported as 0, so the arm stays still.
        return swing > 0 && ActuatorRenderer.swings(entity) ? 0f : swing;
    }
}
