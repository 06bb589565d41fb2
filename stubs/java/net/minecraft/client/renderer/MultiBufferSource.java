/* Stand-in for Minecraft's MultiBufferSource: hands out one vertex buffer per render type. */
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SequencedMap;

@FunctionalInterface
public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    static BufferSource immediate(ByteBufferBuilder shared) {
        return immediateWithBuffers(new LinkedHashMap<>(), shared);
    }

    static BufferSource immediateWithBuffers(SequencedMap<RenderType, ByteBufferBuilder> fixed, ByteBufferBuilder shared) {
        return new BufferSource(shared, fixed);
    }

    /**
     * Buffers by render type; endBatch "draws" a type: its vertices move to the drawn list, where a
     * test can count them.
     */
    class BufferSource implements MultiBufferSource {
        protected final ByteBufferBuilder sharedBuffer;
        protected final SequencedMap<RenderType, ByteBufferBuilder> fixedBuffers;
        private final Map<RenderType, BufferBuilder> building = new LinkedHashMap<>();
        private final Map<RenderType, List<BufferBuilder.Vertex>> drawn = new LinkedHashMap<>();

        protected BufferSource(ByteBufferBuilder sharedBuffer, SequencedMap<RenderType, ByteBufferBuilder> fixedBuffers) {
            this.sharedBuffer = sharedBuffer;
            this.fixedBuffers = fixedBuffers;
        }

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            return building.computeIfAbsent(type, t -> new BufferBuilder());
        }

        public void endLastBatch() {
            endBatch();
        }

        public void endBatch() {
            for (RenderType type : new ArrayList<>(building.keySet())) endBatch(type);
        }

        public void endBatch(RenderType type) {
            BufferBuilder b = building.remove(type);
            if (b != null && !b.vertices().isEmpty()) {
                drawn.computeIfAbsent(type, t -> new ArrayList<>()).addAll(b.vertices());
            }
        }

        /** Vertices drawn so far, by render type. */
        public Map<RenderType, List<BufferBuilder.Vertex>> drawn() {
            return drawn;
        }

        /** Vertices given but not yet drawn, by render type. */
        public Map<RenderType, BufferBuilder> pending() {
            return building;
        }

        /** Forgets what was drawn, as a new frame starts. */
        public void clearDrawn() {
            drawn.clear();
        }

        public int drawnCount() {
            return drawn.values().stream().mapToInt(List::size).sum();
        }
    }
}
