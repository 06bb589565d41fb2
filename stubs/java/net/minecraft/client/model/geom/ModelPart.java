/* Stand-in for Minecraft's ModelPart: a posed part with box cubes and named children. */
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.joml.Quaternionf;

public final class ModelPart {
    public float x, y, z;
    public float xRot, yRot, zRot;
    public float xScale = 1, yScale = 1, zScale = 1;
    public boolean visible = true;
    public boolean skipDraw;
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    public ModelPart getChild(String name) {
        ModelPart child = children.get(name);
        if (child == null) throw new NoSuchElementException("Can't find part " + name);
        return child;
    }

    public boolean hasChild(String name) {
        return children.containsKey(name);
    }

    public void setPos(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setRotation(float xRot, float yRot, float zRot) {
        this.xRot = xRot;
        this.yRot = yRot;
        this.zRot = zRot;
    }

    public void copyFrom(ModelPart other) {
        xScale = other.xScale;
        yScale = other.yScale;
        zScale = other.zScale;
        xRot = other.xRot;
        yRot = other.yRot;
        zRot = other.zRot;
        x = other.x;
        y = other.y;
        z = other.z;
    }

    /** Moves into this part's space: offset in sixteenths of a block, then Z-Y-X rotation, then scale. */
    public void translateAndRotate(PoseStack ps) {
        ps.translate(x / 16f, y / 16f, z / 16f);
        if (xRot != 0 || yRot != 0 || zRot != 0) ps.mulPose(new Quaternionf().rotationZYX(zRot, yRot, xRot));
        if (xScale != 1 || yScale != 1 || zScale != 1) ps.scale(xScale, yScale, zScale);
    }

    public void render(PoseStack ps, VertexConsumer vc, int light, int overlay) {
        render(ps, vc, light, overlay, -1);
    }

    public void render(PoseStack ps, VertexConsumer vc, int light, int overlay, int color) {
        if (!visible || cubes.isEmpty() && children.isEmpty()) return;
        ps.pushPose();
        translateAndRotate(ps);
        if (!skipDraw) for (Cube c : cubes) c.compile(ps.last(), vc, light, overlay, color);
        for (ModelPart child : children.values()) child.render(ps, vc, light, overlay, color);
        ps.popPose();
    }

    /** An axis-aligned box in sixteenths of a block, drawn as six quads. */
    public record Cube(float minX, float minY, float minZ, float maxX, float maxY, float maxZ) {
        public void compile(PoseStack.Pose pose, VertexConsumer vc, int light, int overlay, int color) {
            float x0 = minX / 16f, y0 = minY / 16f, z0 = minZ / 16f;
            float x1 = maxX / 16f, y1 = maxY / 16f, z1 = maxZ / 16f;
            quad(pose, vc, light, overlay, color, 0, -1, 0, x0, y0, z0, x1, y0, z0, x1, y0, z1, x0, y0, z1);
            quad(pose, vc, light, overlay, color, 0, 1, 0, x0, y1, z1, x1, y1, z1, x1, y1, z0, x0, y1, z0);
            quad(pose, vc, light, overlay, color, 0, 0, -1, x1, y0, z0, x0, y0, z0, x0, y1, z0, x1, y1, z0);
            quad(pose, vc, light, overlay, color, 0, 0, 1, x0, y0, z1, x1, y0, z1, x1, y1, z1, x0, y1, z1);
            quad(pose, vc, light, overlay, color, -1, 0, 0, x0, y0, z0, x0, y0, z1, x0, y1, z1, x0, y1, z0);
            quad(pose, vc, light, overlay, color, 1, 0, 0, x1, y0, z1, x1, y0, z0, x1, y1, z0, x1, y1, z1);
        }

        private static void quad(PoseStack.Pose pose, VertexConsumer vc, int light, int overlay, int color,
                                 float nx, float ny, float nz, float... p) {
            // Each face here samples the whole texture, with u and v running from 0 to 1, unlike
            // Minecraft, where each face of a cube maps to its own region of the texture set by
            // the cube's texture offset.
            float[] us = {0, 1, 1, 0};
            float[] vs = {1, 1, 0, 0};
            for (int i = 0; i < 4; i++) {
                vc.addVertex(pose, p[i * 3], p[i * 3 + 1], p[i * 3 + 2]).setColor(color).setUv(us[i], vs[i])
                        .setOverlay(overlay).setLight(light).setNormal(pose, nx, ny, nz);
            }
        }
    }
}
