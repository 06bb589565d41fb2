/* Stand-in for Minecraft's LivingEntityRenderer: poses its model from the entity, draws it, then its layers. */
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>>
        extends EntityRenderer<T> implements RenderLayerParent<T, M> {
    protected M model;
    protected final List<RenderLayer<T, M>> layers = new ArrayList<>();

    public LivingEntityRenderer(M model, float shadowRadius) {
        super(shadowRadius);
        this.model = model;
    }

    public final boolean addLayer(RenderLayer<T, M> layer) {
        return layers.add(layer);
    }

    @Override
    public M getModel() {
        return model;
    }

    protected float getAttackAnim(T entity, float partialTick) {
        return entity.getAttackAnim(partialTick);
    }

    /** Body-yaw turn, flip into model space, then the model and each layer (limb swing is not tracked here). */
    @Override
    public void render(T entity, float yaw, float partialTick, PoseStack ps, MultiBufferSource buffers, int light) {
        ps.pushPose();
        model.attackTime = getAttackAnim(entity, partialTick);
        float bodyRot = Mth.rotLerp(partialTick, entity.yBodyRotO, entity.yBodyRot);
        float age = entity.tickCount + partialTick;
        float pitch = entity.getViewXRot(partialTick);
        float headYaw = Mth.wrapDegrees(entity.getViewYRot(partialTick) - bodyRot);
        // Only the body-yaw turn is applied; Minecraft also scales the model and turns it for
        // dying and sleeping.
        ps.mulPose(Axis.YP.rotationDegrees(180f - bodyRot));
        ps.scale(-1f, -1f, 1f);
        ps.translate(0f, -1.501f, 0f);
        model.setupAnim(entity, 0f, 0f, age, headYaw, pitch);
        // Always drawn without overlay here, while Minecraft tints a hurt or dying entity red.
        model.renderToBuffer(ps, buffers.getBuffer(RenderType.entityCutoutNoCull(getTextureLocation(entity))),
                light, OverlayTexture.NO_OVERLAY);
        for (RenderLayer<T, M> layer : layers) {
            layer.render(ps, buffers, light, entity, 0f, 0f, partialTick, age, headYaw, pitch);
        }
        ps.popPose();
    }
}
