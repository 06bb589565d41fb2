/* Stand-in for Catnip's SuperByteBuffer: model geometry with its own transform, light and shading, drawn into a VertexConsumer. */
package net.createmod.catnip.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public class SuperByteBuffer {
    /** Vertices in model space, 8 floats each: x, y, z, u, v, nx, ny, nz; four per quad. */
    private final float[] vertices;
    private final Matrix4f transform = new Matrix4f();
    private int light = 0xF000F0;
    private boolean diffuse = true;
    private int color = 0xFFFFFFFF;

    public SuperByteBuffer(float[] vertices) {
        this.vertices = vertices;
    }

    public int vertexCount() {
        return vertices.length / 8;
    }

    public SuperByteBuffer translate(double x, double y, double z) {
        transform.translate((float) x, (float) y, (float) z);
        return this;
    }

    public SuperByteBuffer translate(float x, float y, float z) {
        transform.translate(x, y, z);
        return this;
    }

    public SuperByteBuffer center() {
        return translate(.5f, .5f, .5f);
    }

    public SuperByteBuffer uncenter() {
        return translate(-.5f, -.5f, -.5f);
    }

    /** Rotates by {@code radians} around the axis {@code direction} points along. */
    public SuperByteBuffer rotate(float radians, Direction direction) {
        Vector3f axis = direction.step();
        transform.rotate(radians, axis.x, axis.y, axis.z);
        return this;
    }

    public SuperByteBuffer rotateXDegrees(float degrees) {
        transform.rotateX((float) Math.toRadians(degrees));
        return this;
    }

    public SuperByteBuffer rotateYDegrees(float degrees) {
        transform.rotateY((float) Math.toRadians(degrees));
        return this;
    }

    public SuperByteBuffer rotateZDegrees(float degrees) {
        transform.rotateZ((float) Math.toRadians(degrees));
        return this;
    }

    public SuperByteBuffer scale(float s) {
        transform.scale(s);
        return this;
    }

    public SuperByteBuffer light(int packedLight) {
        light = packedLight;
        return this;
    }

    public SuperByteBuffer color(int argb) {
        color = argb;
        return this;
    }

    public SuperByteBuffer disableDiffuse() {
        diffuse = false;
        return this;
    }

    /** Writes every vertex through this buffer's transform and the pose, then resets the transform. */
    public void renderInto(PoseStack ps, VertexConsumer consumer) {
        Matrix4f pose = new Matrix4f(ps.last().pose()).mul(transform);
        Matrix3f normal = new Matrix3f(ps.last().normal()).mul(new Matrix3f(transform).invert().transpose());
        Vector3f p = new Vector3f();
        Vector3f n = new Vector3f();
        for (int i = 0; i < vertices.length; i += 8) {
            pose.transformPosition(vertices[i], vertices[i + 1], vertices[i + 2], p);
            normal.transform(vertices[i + 5], vertices[i + 6], vertices[i + 7], n);
            if (n.lengthSquared() > 0) n.normalize();
            int c = diffuse ? shade(color, n) : color;
            consumer.addVertex(p.x, p.y, p.z, c, vertices[i + 3], vertices[i + 4], OverlayTexture.NO_OVERLAY, light, n.x, n.y, n.z);
        }
        transform.identity();
        light = 0xF000F0;
        diffuse = true;
    }

    /** Darkens faces by direction like block shading: top full, sides 0.6 to 0.8, bottom 0.5. */
    private static int shade(int argb, Vector3f n) {
        float f = Math.min(1f, n.x * n.x * 0.6f + n.z * n.z * 0.8f + (n.y > 0 ? n.y * n.y : n.y * n.y * 0.5f));
        int r = (int) ((argb >> 16 & 0xFF) * f), g = (int) ((argb >> 8 & 0xFF) * f), b = (int) ((argb & 0xFF) * f);
        return (argb & 0xFF000000) | r << 16 | g << 8 | b;
    }
}
