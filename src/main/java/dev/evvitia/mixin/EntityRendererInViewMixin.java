/*
 * Keeps a rig wearer drawn while their arms or tentacles reach into view.
 */
package dev.evvitia.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import dev.evvitia.client.ActuatorRenderer;
import dev.evvitia.client.TentacleLayer;

import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/** A player whose body is culled is still drawn when the actuators or tentacles are in the frustum. */
@Mixin(EntityRenderer.class)
public abstract class EntityRendererInViewMixin {

    @ModifyReturnValue(method = "shouldRender", at = @At("RETURN"))
    private boolean evvitia$rigInView(boolean visible, Entity entity, Frustum frustum, double camX, double camY,
                                      double camZ) {
        // Only ever widens: a visible entity stays visible.
        return visible || entity instanceof Player player
            && (ActuatorRenderer.inView(player, frustum) || TentacleLayer.inView(player, frustum));
    }
}
