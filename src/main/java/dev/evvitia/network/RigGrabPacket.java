/*
 * Carries every grab action from client to server in one fixed shape. The kind says which of
 * entityId, block, face, look and notches matter, and the others hold fillers. Each factory builds
 * one kind and fills the unused fields with -1, BlockPos.ZERO, Direction.UP, Vec3.ZERO or 0, so no
 * field is null and the codec can always write all six.
 */
package dev.evvitia.network;

import dev.evvitia.EvvitiaIds;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.phys.Vec3;

/** Client to server: a grab action. */
public record RigGrabPacket(
        Kind kind,
        /** the entity aimed at, for {@link Kind#START} */
        int entityId,
        /** the block aimed at, for {@link Kind#SHIP} */
        BlockPos block,
        Direction face,
        /** the look for {@link Kind#THROW}, the feet for {@link Kind#PLACE}, the turn for {@link Kind#TURN} */
        Vec3 look,
        /** the notches, for {@link Kind#DISTANCE} */
        int notches
) implements CustomPacketPayload {

    public static final Type<RigGrabPacket> TYPE = new Type<>(EvvitiaIds.id("rig_grab"));

    public static final StreamCodec<FriendlyByteBuf, RigGrabPacket> STREAM_CODEC =
            StreamCodec.of(
                    (buf, p) -> {
                        // writeEnum sends the ordinal, so adding or reordering Kind entries
                        // changes what peers decode.
                        buf.writeEnum(p.kind);
                        // Shifted so the -1 filler goes out as 0; the decoder subtracts the 1
                        // again.
                        buf.writeVarInt(p.entityId + 1);
                        // Always written, even for kinds that ignore it, which is why the
                        // factories fill it with BlockPos.ZERO rather than null.
                        buf.writeBlockPos(p.block);
                        buf.writeByte(p.face.get3DDataValue());
                        buf.writeVec3(p.look);
                        buf.writeVarInt(p.notches);
                    },
                    buf -> new RigGrabPacket(
                            buf.readEnum(Kind.class),
                            buf.readVarInt() - 1,
                            buf.readBlockPos(),
                            Direction.from3DDataValue(buf.readByte()),
                            buf.readVec3(),
                            buf.readVarInt()));

    public static RigGrabPacket start(int entityId) {
        return new RigGrabPacket(Kind.START, entityId, BlockPos.ZERO, Direction.UP, Vec3.ZERO, 0);
    }

    public static RigGrabPacket ship(BlockPos block, Direction face) {
        return new RigGrabPacket(Kind.SHIP, -1, block, face, Vec3.ZERO, 0);
    }

    public static RigGrabPacket release() {
        return new RigGrabPacket(Kind.RELEASE, -1, BlockPos.ZERO, Direction.UP, Vec3.ZERO, 0);
    }

    public static RigGrabPacket throwAlong(Vec3 look) {
        return new RigGrabPacket(Kind.THROW, -1, BlockPos.ZERO, Direction.UP, look, 0);
    }

    public static RigGrabPacket place(Vec3 feet) {
        return new RigGrabPacket(Kind.PLACE, -1, BlockPos.ZERO, Direction.UP, feet, 0);
    }

    public static RigGrabPacket distance(int notches) {
        return new RigGrabPacket(Kind.DISTANCE, -1, BlockPos.ZERO, Direction.UP, Vec3.ZERO, notches);
    }

    public static RigGrabPacket turn(float dYaw, float dPitch) {
        // A turn reuses look to carry its values: x is the yaw change, y is the pitch change and z
        // is 0, so turn(5, -2) sends (5, -2, 0).
        return new RigGrabPacket(Kind.TURN, -1, BlockPos.ZERO, Direction.UP, new Vec3(dYaw, dPitch, 0), 0);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public enum Kind {
        START, SHIP, RELEASE, THROW, PLACE, DISTANCE, TURN
    }
}
