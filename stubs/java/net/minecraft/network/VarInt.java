/* Stand-in for Minecraft's VarInt: 7 bits per byte, high bit set while more bytes follow, at most 5 bytes. */
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

public class VarInt {
    private VarInt() {}

    public static int getByteSize(int v) {
        for (int i = 1; i < 5; i++) if ((v & -1 << i * 7) == 0) return i;
        return 5;
    }

    public static ByteBuf write(ByteBuf buf, int v) {
        while ((v & ~0x7F) != 0) {
            buf.writeByte(v & 0x7F | 0x80);
            v >>>= 7;
        }
        buf.writeByte(v);
        return buf;
    }

    public static int read(ByteBuf buf) {
        int v = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalStateException("VarInt too big");
            byte b = buf.readByte();
            v |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return v;
        }
    }
}
