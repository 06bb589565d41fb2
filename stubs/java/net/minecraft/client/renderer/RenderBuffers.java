/* Stand-in for Minecraft's RenderBuffers: the client's main buffer source. */
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.ByteBufferBuilder;

public class RenderBuffers {
    private final MultiBufferSource.BufferSource bufferSource =
            MultiBufferSource.immediate(new ByteBufferBuilder(RenderType.TRANSIENT_BUFFER_SIZE));

    public MultiBufferSource.BufferSource bufferSource() {
        return bufferSource;
    }
}
