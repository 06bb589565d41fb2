package dev.evvitia.rig;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.codec.StreamCodec;

/** The four slots' grips (null = empty) and step phases, as sent over the network; a phase byte of 255 is planted. */
public record Tentacles(Grip[] grips, byte[] phases) {

    public static final Tentacles NONE = new Tentacles(new Grip[TentacleGait.SLOTS], new byte[] {-1, -1, -1, -1});

    /** Per slot: a presence flag, the grip if present, then the phase byte. Always four slots. */
    public static final StreamCodec<ByteBuf, Tentacles> STREAM_CODEC = StreamCodec.of(
            (buf, t) -> {
                for (int i = 0; i < TentacleGait.SLOTS; i++) {
                    buf.writeBoolean(t.grips[i] != null);
                    if (t.grips[i] != null) Grip.STREAM_CODEC.encode(buf, t.grips[i]);
                    buf.writeByte(t.phases[i]);
                }
            },
            buf -> {
                Grip[] grips = new Grip[TentacleGait.SLOTS];
                byte[] phases = new byte[TentacleGait.SLOTS];
                for (int i = 0; i < TentacleGait.SLOTS; i++) {
                    if (buf.readBoolean()) grips[i] = Grip.STREAM_CODEC.decode(buf);
                    phases[i] = buf.readByte();
                }
                return new Tentacles(grips, phases);
            });

    /** The slot's phase in [0, 1]; exactly 1 when planted. */
    public float phase(int slot) {
        return (phases[slot] & 0xFF) / 255f;
    }

    public static byte phaseByte(float phase) {
        return (byte) Math.round(Math.max(0f, Math.min(1f, phase)) * 255f);
    }

    /** The same phases with these grips. */
    public Tentacles only(Grip[] kept) {
        return new Tentacles(kept, phases);
    }

    /** The grips held, in slot order. */
    public List<Grip> list() {
        List<Grip> out = new ArrayList<>(TentacleGait.SLOTS);
        for (Grip g : grips) if (g != null) out.add(g);
        return out;
    }
}
