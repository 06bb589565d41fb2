/* Stand-in for Catnip's CachedBuffers: geometry buffers for block states and partial models, built once per key. */
package net.createmod.catnip.render;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.level.block.state.BlockState;

public class CachedBuffers {
    private static final Map<Object, float[]> GEOMETRY = new ConcurrentHashMap<>();

    public static SuperByteBuffer block(BlockState state) {
        return new SuperByteBuffer(GEOMETRY.computeIfAbsent(state, k -> unitCube()));
    }

    public static SuperByteBuffer partial(PartialModel partial, BlockState state) {
        return new SuperByteBuffer(GEOMETRY.computeIfAbsent(partial.modelLocation(), k -> unitCube()));
    }

    /** Sets the geometry drawn for a state or partial model location (8 floats a vertex, four vertices a quad). */
    public static void setGeometry(Object key, float[] vertices) {
        GEOMETRY.put(key, vertices);
    }

    /** A full block: six faces of the 0..1 cube with outward normals. */
    private static float[] unitCube() {
        float[][] faces = {
            {0, 0, 0, 1, 0, 0, 1, 0, 1, 0, 0, 1, 0, -1, 0},
            {0, 1, 0, 0, 1, 1, 1, 1, 1, 1, 1, 0, 0, 1, 0},
            {0, 0, 0, 0, 1, 0, 1, 1, 0, 1, 0, 0, 0, 0, -1},
            {0, 0, 1, 1, 0, 1, 1, 1, 1, 0, 1, 1, 0, 0, 1},
            {0, 0, 0, 0, 0, 1, 0, 1, 1, 0, 1, 0, -1, 0, 0},
            {1, 0, 0, 1, 1, 0, 1, 1, 1, 1, 0, 1, 1, 0, 0},
        };
        float[][] uv = {{0, 0}, {0, 1}, {1, 1}, {1, 0}};
        float[] out = new float[6 * 4 * 8];
        int o = 0;
        for (float[] f : faces) {
            for (int v = 0; v < 4; v++) {
                out[o++] = f[v * 3];
                out[o++] = f[v * 3 + 1];
                out[o++] = f[v * 3 + 2];
                out[o++] = uv[v][0];
                out[o++] = uv[v][1];
                out[o++] = f[12];
                out[o++] = f[13];
                out[o++] = f[14];
            }
        }
        return out;
    }
}
