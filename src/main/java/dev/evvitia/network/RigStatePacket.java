/*
 * Carries an entity id, that entity's rig state and its tentacle pose from server to client. The
 * id is written as a varint, then the state ordinal, then the pose, and the decoder reads them in
 * that same order. The rig state enum is shared with the motion packet, so reordering its
 * constants affects both.
 */
package dev.evvitia.network;

import dev.evvitia.EvvitiaIds;
import dev.evvitia.rig.RigState;
import dev.evvitia.rig.Tentacles;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Server → client broadcast of an entity's rig state and its
 * {@link Tentacles} pose.
 */
public record RigStatePacket(int entityId, RigState state, Tentacles tentacles) implements CustomPacketPayload {

    /**
     * Registered under a separate id from the motion payload, so the two packets stay distinct
     * even though they share fields.
     */
    public static final Type<RigStatePacket> TYPE = new Type<>(EvvitiaIds.id("rig_state"));

    public static final StreamCodec<FriendlyByteBuf, RigStatePacket> STREAM_CODEC = StreamCodec.of(
            (buf, p) -> {
                // A varint keeps small entity ids to one or two bytes.
                buf.writeVarInt(p.entityId);
                buf.writeEnum(p.state);
                Tentacles.STREAM_CODEC.encode(buf, p.tentacles);
            },
            buf -> new RigStatePacket(
                    buf.readVarInt(),
                    buf.readEnum(RigState.class),
                    Tentacles.STREAM_CODEC.decode(buf)));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
