/* Stand-in for Minecraft's ItemRenderer: item models, foil buffers, and a record of the items drawn. */
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexMultiConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.joml.Matrix4f;

public class ItemRenderer {
    /** One item drawn: the stack, how it was held, and the pose it was drawn at. */
    public record Rendered(ItemStack stack, ItemDisplayContext context, Matrix4f pose, int light) {}

    private final List<Rendered> rendered = new ArrayList<>();

    public List<Rendered> rendered() {
        return rendered;
    }

    /** Block items get a 3D (block) model; everything else a flat one. */
    public BakedModel getModel(ItemStack stack, Level level, LivingEntity entity, int seed) {
        boolean block = stack.getItem() instanceof BlockItem;
        return () -> block;
    }

    public void renderStatic(LivingEntity entity, ItemStack stack, ItemDisplayContext context, boolean leftHand,
                             PoseStack ps, MultiBufferSource buffers, Level level, int light, int overlay, int seed) {
        if (stack.isEmpty()) return;
        rendered.add(new Rendered(stack, context, new Matrix4f(ps.last().pose()), light));
    }

    /** With foil, vertices go to the glint type as well as the given one. */
    public static VertexConsumer getFoilBuffer(MultiBufferSource buffers, RenderType type, boolean isItem, boolean foil) {
        if (!foil) return buffers.getBuffer(type);
        return VertexMultiConsumer.create(buffers.getBuffer(isItem ? RenderType.glint() : RenderType.entityGlint()),
                buffers.getBuffer(type));
    }
}
