/*
 * Tells watching clients that a player just used something at a distance: who did it, the target
 * point, whether a block or an entity was aimed at, a ttl and the hand. All five fields travel in
 * declaration order, with the kind packed into a byte and the hand into a boolean.
 */
package dev.evvitia.network;

import dev.evvitia.EvvitiaIds;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.Vec3;

/**
 * Server to the watching clients. A far-use just happened.
 */
public record FarUsePacket(
        int entityId,
        Vec3 target,
        FarUsePacket.Kind kind,
        int ttl,
        InteractionHand hand
) implements CustomPacketPayload {

    public static final Type<FarUsePacket> TYPE = new Type<>(EvvitiaIds.id("far_use"));

    public static final StreamCodec<FriendlyByteBuf, FarUsePacket> STREAM_CODEC =
            StreamCodec.of(
                    (buf, p) -> {
                        buf.writeVarInt(p.entityId);
                        buf.writeVec3(p.target);
                        // Kind goes out as its ordinal, so the order of its constants is part of
                        // the wire format.
                        buf.writeByte(p.kind.ordinal());
                        buf.writeVarInt(p.ttl);
                        // Only OFF_HAND writes true; every other value decodes as MAIN_HAND.
                        buf.writeBoolean(p.hand == InteractionHand.OFF_HAND);
                    },
                    buf -> new FarUsePacket(
                            buf.readVarInt(),
                            buf.readVec3(),
                            Kind.byId(buf.readByte()),
                            buf.readVarInt(),
                            buf.readBoolean() ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /** What the far use was aimed at. */
    public enum Kind {
        BLOCK,
        ENTITY;

        static Kind byId(int id) {
            // An unknown byte falls back to BLOCK instead of failing the packet.
            return id >= 0 && id < values().length ? values()[id] : BLOCK;
        }
    }
}
