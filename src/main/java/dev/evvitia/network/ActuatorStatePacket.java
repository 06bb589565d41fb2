/*
 * Mirrors one wearer's actuator state to watching clients: the held entity or ship block, refusal
 * text, arm, distance, two arm tips, the ship build and a speed factor. The encoder and decoder
 * must walk the fields in exactly the same order. The optional ship position and each tip's start
 * point are guarded by data written just before them. The decoder throws on a build count or speed
 * factor outside its limits, so a malformed packet is rejected instead of becoming state. empty
 * builds the resting state with only the refusal set.
 */
package dev.evvitia.network;

import dev.evvitia.EvvitiaIds;
import dev.evvitia.rig.HoldArm;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Server to watching clients. What one wearer's actuators are doing.
 *
 * <p>Each arm's reach tip is carried as a {@code float} {@link Vec3}.
 */
public record ActuatorStatePacket(
        int entityId,
        /** the held entity, or {@code -1} for nothing */
        int heldId,
        /** mass over the limit */
        boolean heavy,
        /** the ship block held, null when no block is held */
        @Nullable BlockPos ship,
        /** the face held */
        Direction shipFace,
        /** why a throw or place just failed */
        String refusal,
        HoldArm arm,
        /** meters to the held thing */
        float distance,
        boolean overhead,
        Direction shipTangent,
        Tip left,
        Tip right,
        /** the ship build, at most {@code MAX_BUILD} entries on the wire */
        List<UUID> build,
        /** the wearer's speed factor, in (0, 1] */
        double speed
) implements CustomPacketPayload {

    public static final Type<ActuatorStatePacket> TYPE =
            new Type<>(EvvitiaIds.id("actuator_state"));

    /** Longest refusal text on the wire. */
    private static final int MAX_REFUSAL = 256;

    /** At most this many build entries are written; a longer build is cut. */
    private static final int MAX_BUILD = 16;

    public static final StreamCodec<FriendlyByteBuf, ActuatorStatePacket> STREAM_CODEC =
            StreamCodec.of(
                    (buf, p) -> {
                        buf.writeVarInt(p.entityId);
                        // Shifted by one so the "nothing" value -1 goes out as 0, a one-byte
                        // VarInt, instead of the five bytes a negative VarInt takes.
                        buf.writeVarInt(p.heldId + 1);
                        buf.writeBoolean(p.heavy);
                        // A presence flag comes before the position because ship may be null; the
                        // decoder reads the flag first and leaves ship null when it is false.
                        buf.writeBoolean(p.ship != null);
                        if (p.ship != null) buf.writeBlockPos(p.ship);
                        buf.writeByte(p.shipFace.get3DDataValue());
                        // The decoder reads with the same MAX_REFUSAL limit, so both sides agree
                        // on the longest text.
                        buf.writeUtf(p.refusal, MAX_REFUSAL);
                        buf.writeByte(p.arm.ordinal());
                        buf.writeFloat(p.distance);
                        buf.writeBoolean(p.overhead);
                        buf.writeByte(p.shipTangent.get3DDataValue());
                        Tip.write(buf, p.left);
                        Tip.write(buf, p.right);
                        // A longer build is cut to its first 16 entries, so the encoder never
                        // writes a count the decoder rejects; a 20-entry build sends 16 and drops
                        // the last 4.
                        buf.writeVarInt(Math.min(p.build.size(), MAX_BUILD));
                        for (int i = 0; i < Math.min(p.build.size(), MAX_BUILD); i++)
                            buf.writeUUID(p.build.get(i));
                        buf.writeDouble(p.speed);
                    },
                    buf -> {
                        int entity = buf.readVarInt();
                        // Undoes the +1 shift, so a wire value of 0 becomes -1.
                        int held = buf.readVarInt() - 1;
                        boolean heavy = buf.readBoolean();
                        BlockPos ship = buf.readBoolean() ? buf.readBlockPos() : null;
                        Direction face = Direction.from3DDataValue(buf.readByte());
                        String refusal = buf.readUtf(MAX_REFUSAL);
                        HoldArm arm = HoldArm.byId(buf.readByte());
                        float distance = buf.readFloat();
                        boolean overhead = buf.readBoolean();
                        Direction tangent = Direction.from3DDataValue(buf.readByte());
                        Tip left = Tip.read(buf);
                        Tip right = Tip.read(buf);
                        // A hostile build count must not pin the client parsing it: reject, don't read on.
                        int n = buf.readVarInt();
                        if (n < 0 || n > MAX_BUILD) throw new IllegalArgumentException("Ship build of " + n);
                        List<UUID> build = new ArrayList<>(n);
                        for (int i = 0; i < n; i++) build.add(buf.readUUID());
                        double speed = buf.readDouble();
                        // Reject a speed factor outside (0, 1].
                        if (!(speed > 0.0D) || speed > 1.0D) throw new IllegalArgumentException("speed factor " + speed);
                        // List.copyOf gives the record an unmodifiable list.
                        return new ActuatorStatePacket(entity, held, heavy, ship, face, refusal, arm,
                                distance, overhead, tangent, left, right, List.copyOf(build), speed);
                    });

    /**
     * The resting state: nothing held, no ship, HoldArm.NONE, both tips NONE, an empty build and
     * speed 1.0. That speed is the top of the allowed range, so it passes the decoder's check.
     */
    public static ActuatorStatePacket empty(int entityId, String refusal) {
        return new ActuatorStatePacket(entityId, -1, false, null, Direction.UP, refusal, HoldArm.NONE, 0,
                false, Direction.NORTH, Tip.NONE, Tip.NONE, List.of(), 1.0D);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /** One arm's visible tip. */
    public record Tip(
            /** the end of the visible arm */
            Vec3 at,
            /** where the arm starts; only sent while reaching */
            Vec3 from,
            /** 0 to 126 while reaching, negative while holding */
            int reach
    ) {
        /**
         * NONE has reach -1, so it counts as holding and is written without a start point.
         */
        public static final Tip NONE = new Tip(Vec3.ZERO, Vec3.ZERO, -1);

        public boolean holding() {
            return reach < 0;
        }

        static void write(FriendlyByteBuf buf, Tip t) {
            vec(buf, t.at);
            // Reach is clamped to -1..126 so it fits a signed byte. A reach of 200 goes out as
            // 126, and -5 goes out as -1, which still reads as holding.
            buf.writeByte(Math.max(-1, Math.min(126, t.reach)));
            // The start point is written only for a non-negative reach, which matches the
            // decoder's test on the clamped byte.
            if (t.reach >= 0) vec(buf, t.from);
        }

        static Tip read(FriendlyByteBuf buf) {
            Vec3 at = new Vec3(buf.readFloat(), buf.readFloat(), buf.readFloat());
            int reach = buf.readByte();
            // When no start point was sent, from is set to at, so from is never null after
            // decoding.
            return new Tip(at, reach >= 0
                    ? new Vec3(buf.readFloat(), buf.readFloat(), buf.readFloat()) : at, reach);
        }

        /**
         * Each coordinate is narrowed to float; read restores them with three readFloat calls in
         * the same x, y, z order.
         */
        private static void vec(FriendlyByteBuf buf, Vec3 v) {
            buf.writeFloat((float) v.x);
            buf.writeFloat((float) v.y);
            buf.writeFloat((float) v.z);
        }
    }
}
