/*
 * Carries one-off actuator effects from the server to clients as a kind byte, an entity id, a
 * vector and a speed. The two factories fill the shared fields differently for each kind, so a
 * reader must check kind before treating at as a velocity or a position.
 */
package dev.evvitia.network;

import dev.evvitia.EvvitiaIds;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.phys.Vec3;

/**
 * Server to clients. Short-lived actuator effects: a throw, or the moment a thrown entity lands.
 */
public record ActuatorFxPacket(
        ActuatorFxPacket.Kind kind,
        int entityId,
        /** Throw: the velocity. Impact: where it stopped. */
        Vec3 at,
        /** Throw: the length of the velocity. Impact: the impact speed. */
        double speed
) implements CustomPacketPayload {

    public static final Type<ActuatorFxPacket> TYPE = new Type<>(EvvitiaIds.id("actuator_fx"));

    public static final StreamCodec<FriendlyByteBuf, ActuatorFxPacket> STREAM_CODEC =
            StreamCodec.of(
                    (buf, p) -> {
                        // The kind goes out as its ordinal in one byte, so reordering Kind changes
                        // what older peers read.
                        buf.writeByte(p.kind.ordinal());
                        buf.writeVarInt(p.entityId);
                        buf.writeVec3(p.at);
                        // Speed is narrowed to float on the wire, so the receiver gets float
                        // precision back inside a double.
                        buf.writeFloat((float) p.speed);
                    },
                    buf -> new ActuatorFxPacket(
                            Kind.byId(buf.readByte()),
                            buf.readVarInt(),
                            buf.readVec3(),
                            buf.readFloat()));

    public static ActuatorFxPacket thrown(int wearerId, Vec3 velocity) {
        // Speed is the length of the velocity, so a velocity of (3, 0, 4) sends speed 5.
        return new ActuatorFxPacket(Kind.THROW, wearerId, velocity, velocity.length());
    }

    public static ActuatorFxPacket impact(int thrownId, Vec3 at, double speed) {
        return new ActuatorFxPacket(Kind.IMPACT, thrownId, at, speed);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public enum Kind {
        THROW,
        IMPACT;

        static Kind byId(int id) {
            // An out-of-range id, such as a byte for a Kind this side does not know, decodes as
            // THROW instead of failing the packet.
            return id >= 0 && id < values().length ? values()[id] : THROW;
        }
    }
}
