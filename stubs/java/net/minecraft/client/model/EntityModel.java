/* Stand-in for Minecraft's EntityModel: a model posed from an entity and drawn into a vertex buffer. */
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.world.entity.Entity;

public abstract class EntityModel<T extends Entity> {
    public float attackTime;
    public boolean riding;
    public boolean young = true;

    public abstract void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                                   float netHeadYaw, float headPitch);

    public abstract void renderToBuffer(PoseStack ps, VertexConsumer vc, int light, int overlay, int color);

    public final void renderToBuffer(PoseStack ps, VertexConsumer vc, int light, int overlay) {
        renderToBuffer(ps, vc, light, overlay, -1);
    }
}
