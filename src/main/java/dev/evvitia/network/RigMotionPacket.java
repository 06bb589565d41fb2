/*
 * Carries a rig state, a motion vector and a tentacle pose from client to server as one custom
 * payload. The encoder writes the state, the motion and then the tentacles, and the decoder reads
 * them back in that same order, so changing one side alone misaligns every later field.
 */
package dev.evvitia.network;

import dev.evvitia.EvvitiaIds;
import dev.evvitia.rig.RigState;
import dev.evvitia.rig.Tentacles;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.phys.Vec3;

/**
 * Client → server rig state, motion and tentacle pose, handled by
 * {@code RigServer.onMotion}.
 */
public record RigMotionPacket(RigState state, Vec3 motion, Tentacles tentacles) implements CustomPacketPayload {

    public static final Type<RigMotionPacket> TYPE = new Type<>(EvvitiaIds.id("rig_motion"));

    public static final StreamCodec<FriendlyByteBuf, RigMotionPacket> STREAM_CODEC = StreamCodec.of(
            (buf, p) -> {
                // The enum goes on the wire as its ordinal, so reordering RigState constants
                // changes what a given value means.
                buf.writeEnum(p.state);
                buf.writeVec3(p.motion);
                Tentacles.STREAM_CODEC.encode(buf, p.tentacles);
            },
            buf -> new RigMotionPacket(
                    buf.readEnum(RigState.class),
                    buf.readVec3(),
                    Tentacles.STREAM_CODEC.decode(buf)));

    /**
     * Returns the shared TYPE constant, so every instance reports the same payload id.
     */
    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
