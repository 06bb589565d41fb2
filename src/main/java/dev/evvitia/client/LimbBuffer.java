/*
 * Picks the buffer the limbs (tentacles and actuators) are drawn in. Off first person, and in
 * first person at full opacity, that is the block atlas's cutout sheet. Below full opacity the
 * first-person limbs go to the translucent sheet through a consumer that scales every vertex's
 * alpha by the client config's limb opacity.
 */
package dev.evvitia.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.evvitia.config.EvvitiaClientConfig;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.Sheets;

/** The vertex buffer the limbs are drawn in. */
public final class LimbBuffer {
    private LimbBuffer() {}

    /** The limbs' buffer; in first person faded to the configured limb opacity. */
    public static VertexConsumer get(MultiBufferSource buffers, boolean firstPerson) {
        double configured = EvvitiaClientConfig.limbOpacity();
        if (!firstPerson || ActuatorPose.opacity(configured) >= 1f) return buffers.getBuffer(Sheets.cutoutBlockSheet());
        return faded(buffers.getBuffer(Sheets.translucentCullBlockSheet()), ActuatorPose.alpha(configured));
    }

    /** Passes every vertex on, its alpha scaled by alpha / 255. */
    private static VertexConsumer faded(VertexConsumer vc, int alpha) {
        return new VertexConsumer() {
            @Override
            public VertexConsumer addVertex(float x, float y, float z) {
                vc.addVertex(x, y, z);
                return this;
            }

            @Override
            public VertexConsumer setColor(int r, int g, int b, int a) {
                vc.setColor(r, g, b, a * alpha / 255);
                return this;
            }

            @Override
            public VertexConsumer setUv(float u, float v) {
                vc.setUv(u, v);
                return this;
            }

            @Override
            public VertexConsumer setUv1(int u, int v) {
                vc.setUv1(u, v);
                return this;
            }

            @Override
            public VertexConsumer setUv2(int u, int v) {
                vc.setUv2(u, v);
                return this;
            }

            @Override
            public VertexConsumer setNormal(float x, float y, float z) {
                vc.setNormal(x, y, z);
                return this;
            }
        };
    }
}
