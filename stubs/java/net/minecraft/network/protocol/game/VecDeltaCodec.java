/* Stand-in for Minecraft's VecDeltaCodec: positions sent as 1/4096-block deltas from a base position. */
package net.minecraft.network.protocol.game;

import net.minecraft.world.phys.Vec3;

public class VecDeltaCodec {
    private static final double SCALE = 4096.0;
    private Vec3 base = Vec3.ZERO;

    public Vec3 getBase() { return base; }

    public void setBase(Vec3 base) { this.base = base; }

    public long encodeX(Vec3 v) { return Math.round(v.x * SCALE) - Math.round(base.x * SCALE); }
    public long encodeY(Vec3 v) { return Math.round(v.y * SCALE) - Math.round(base.y * SCALE); }
    public long encodeZ(Vec3 v) { return Math.round(v.z * SCALE) - Math.round(base.z * SCALE); }

    public Vec3 decode(long dx, long dy, long dz) {
        if (dx == 0 && dy == 0 && dz == 0) return base;
        // Here an axis whose delta is zero still comes back as its base value rounded to 1/4096.
        // Minecraft returns that axis's base value exactly.
        return new Vec3((Math.round(base.x * SCALE) + dx) / SCALE, (Math.round(base.y * SCALE) + dy) / SCALE,
                (Math.round(base.z * SCALE) + dz) / SCALE);
    }
}
