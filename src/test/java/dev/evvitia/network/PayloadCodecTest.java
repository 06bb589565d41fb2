/*
 * Round-trips the mod's network payloads through their StreamCodecs on Netty buffers wrapped as
 * FriendlyByteBuf, and checks how decoding treats truncated, overlong or tampered bytes. The
 * helper bytes encodes into a fresh array, read decodes an array, trip chains the two, and join
 * concatenates arrays so forged wires can be built; tail writes a hand-made actuator-state ending.
 * Decoded packets are compared either with what was sent or with the normalised form the codec is
 * expected to produce, such as a clipped build list or a fallback enum constant. Several forgeries
 * patch fixed byte offsets, so a change to a codec's field order or widths moves those offsets
 * here too.
 */
package dev.evvitia.network;

import static org.junit.jupiter.api.Assertions.*;

import dev.evvitia.rig.Grip;
import dev.evvitia.rig.HoldArm;
import dev.evvitia.rig.RigSettings;
import dev.evvitia.rig.RigSlot;
import dev.evvitia.rig.RigState;
import dev.evvitia.rig.Tentacles;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** The payload codecs' own rules: what survives the wire, what a bad wire falls back to or is refused with. */
class PayloadCodecTest {

    /**
     * Copies out exactly the bytes written: the reader index is still zero, so readableBytes
     * equals the encoded length.
     */
    private static <T> byte[] bytes(StreamCodec<? super FriendlyByteBuf, T> codec, T value) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        codec.encode(buf, value);
        byte[] out = new byte[buf.readableBytes()];
        buf.readBytes(out);
        return out;
    }

    /**
     * wrappedBuffer reads the given array in place, and decoding past its end throws
     * IndexOutOfBoundsException, which the truncation checks expect.
     */
    private static <T> T read(StreamCodec<? super FriendlyByteBuf, T> codec, byte[] wire) {
        return codec.decode(new FriendlyByteBuf(Unpooled.wrappedBuffer(wire)));
    }

    private static <T> T trip(StreamCodec<? super FriendlyByteBuf, T> codec, T value) {
        return read(codec, bytes(codec, value));
    }

    /**
     * copyOf pads a with zeros up to the joint length, then b overwrites the padding; joining 3
     * bytes and 2 bytes gives 5, with b starting at index 3.
     */
    private static byte[] join(byte[] a, byte[] b) {
        byte[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    /**
     * Four slots with grips only in slots 0 and 2; the phase byte -1 in slot 1 is 255 when read
     * unsigned, which the first test expects to read back as phase 1.
     */
    private static final Tentacles MID_STEP = new Tentacles(
            new Grip[] {new Grip(new Vec3(1.25, 64, -3.5), new BlockPos(1, 63, -4), Direction.UP), null,
                    new Grip(new Vec3(-2, 66.5, 0.75), new BlockPos(-3, 66, 0), Direction.DOWN), null},
            new byte[] {Tentacles.phaseByte(0.5f), -1, 0, Tentacles.phaseByte(0.25f)});

    @Test
    void tentaclesWithEmptySlotsAndMidStepPhasesSurviveTheTrip() {
        // Vec3 equality compares the doubles exactly, so this passes only if the motion crosses
        // without loss.
        RigMotionPacket sent = new RigMotionPacket(RigState.ACTIVE, new Vec3(0.1, -0.2, 0.3), MID_STEP);
        RigMotionPacket got = trip(RigMotionPacket.STREAM_CODEC, sent);
        assertEquals(sent.motion(), got.motion());
        assertArrayEquals(MID_STEP.grips(), got.tentacles().grips(), "empty slots stay empty at their index");
        assertArrayEquals(MID_STEP.phases(), got.tentacles().phases());
        assertEquals(1f, got.tentacles().phase(1), "255 reads as planted");
        // The tolerance of 1/255 allows one step of byte rounding.
        assertEquals(0.5f, got.tentacles().phase(0), 1f / 255, "mid-step phase kept to a byte");

        RigStatePacket relayed = trip(RigStatePacket.STREAM_CODEC, new RigStatePacket(42, RigState.CRAWL, MID_STEP));
        assertEquals(RigState.CRAWL, relayed.state());
        assertArrayEquals(MID_STEP.grips(), relayed.tentacles().grips(), "relayed to trackers alike");
    }

    @Test
    void aShortOrMalformedWireNeverYieldsOtherThanFourSlots() {
        byte[] wire = bytes(RigMotionPacket.STREAM_CODEC, new RigMotionPacket(RigState.ACTIVE, Vec3.ZERO, MID_STEP));
        // Every proper prefix, the empty one included, must fail, so no field at the end of the
        // wire is optional.
        for (int n = 0; n < wire.length; n++) {
            byte[] cut = Arrays.copyOf(wire, n);
            assertThrows(IndexOutOfBoundsException.class, () -> read(RigMotionPacket.STREAM_CODEC, cut), "cut at " + n);
        }
        // bytes past the four slots are left unread, never taken for a fifth slot
        FriendlyByteBuf longer = new FriendlyByteBuf(Unpooled.wrappedBuffer(join(wire, bytes(Tentacles.STREAM_CODEC, MID_STEP))));
        RigMotionPacket got = RigMotionPacket.STREAM_CODEC.decode(longer);
        assertEquals(4, got.tentacles().grips().length);
        assertEquals(4, got.tentacles().phases().length);
        assertTrue(longer.readableBytes() > 0);
        // every presence flag set on a wire of empty slots: the grips run out of bytes, no slot is made up
        byte[] empty = bytes(Tentacles.STREAM_CODEC, Tentacles.NONE);
        // The stride of two assumes each empty slot encodes as a presence flag followed by one
        // other byte, which makes the even indexes the flags.
        for (int i = 0; i < empty.length; i += 2) empty[i] = 1;
        assertThrows(IndexOutOfBoundsException.class, () -> read(Tentacles.STREAM_CODEC, empty));
        // a state past the enum is refused
        byte[] state = wire.clone();
        // Only byte 0 is overwritten and the rest of the wire is kept, so the state's value is the
        // one thing out of place.
        state[0] = 99;
        assertThrows(RuntimeException.class, () -> read(RigMotionPacket.STREAM_CODEC, state));
    }

    @Test
    void actuatorStateCapsItsBuildAndRefusesWhatItWouldNotWrite() {
        List<UUID> build = new ArrayList<>();
        for (int i = 0; i < 20; i++) build.add(new UUID(i, i));
        // Reach 200 lies above the range the packet keeps and -5 lies below it; the expected tips
        // traced below come back as 126 and -1.
        var left = new ActuatorStatePacket.Tip(new Vec3(1, 2, 3), new Vec3(0.5, 1.5, 2.5), 200);
        var right = new ActuatorStatePacket.Tip(new Vec3(-1, 0, 1), new Vec3(9, 9, 9), -5);
        ActuatorStatePacket sent = new ActuatorStatePacket(7, -1, true, null, Direction.EAST, "too_far", HoldArm.BOTH,
                2.5f, true, Direction.SOUTH, left, right, build, 0.75);
        // the build is cut to its first 16, reach clamped to a byte, a holding tip sends no start
        var leftGot = new ActuatorStatePacket.Tip(left.at(), left.from(), 126);
        // The right tip's start comes back equal to its end point, while the left tip keeps both.
        var rightGot = new ActuatorStatePacket.Tip(right.at(), right.at(), -1);
        // The expected build is the first 16 of the 20 UUIDs, in the order they were added.
        assertEquals(new ActuatorStatePacket(7, -1, true, null, Direction.EAST, "too_far", HoldArm.BOTH, 2.5f, true,
                Direction.SOUTH, leftGot, rightGot, build.subList(0, 16), 0.75), trip(ActuatorStatePacket.STREAM_CODEC, sent));
        // A packet with a block position, an empty reason, an empty build and no tips must come
        // back equal as it is.
        ActuatorStatePacket held = new ActuatorStatePacket(7, 12, false, new BlockPos(10, 70, -5), Direction.DOWN, "",
                HoldArm.MAIN, 1f, false, Direction.NORTH, ActuatorStatePacket.Tip.NONE, ActuatorStatePacket.Tip.NONE, List.of(), 1.0);
        assertEquals(held, trip(ActuatorStatePacket.STREAM_CODEC, held));

        // the tail of an empty-build packet is [count 0][speed double]: forge a count of 17, then bad speeds
        byte[] wire = bytes(ActuatorStatePacket.STREAM_CODEC, ActuatorStatePacket.empty(7, ""));
        // The last 9 bytes of the empty packet are a one-byte VarInt count of 0 and the 8-byte
        // speed, so head keeps everything before the count.
        byte[] head = Arrays.copyOf(wire, wire.length - 9);
        // A count of 17, one past the 16 the sender keeps, is refused instead of being read.
        assertThrows(IllegalArgumentException.class, () -> read(ActuatorStatePacket.STREAM_CODEC, join(head, tail(17, 1.0))));
        // Speeds of zero, below zero, above one and NaN are each refused, while 0.75 and 1.0
        // crossed intact in the packets above.
        for (double speed : new double[] {0.0, -1.0, 1.5, Double.NaN}) {
            assertThrows(IllegalArgumentException.class,
                    () -> read(ActuatorStatePacket.STREAM_CODEC, join(head, tail(0, speed))), "speed " + speed);
        }
    }

    /**
     * Writes the count as a VarInt, then that many UUIDs, then the speed; for a count of 17 that
     * is 1 + 17 × 16 + 8 = 281 bytes.
     */
    private static byte[] tail(int count, double speed) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeVarInt(count);
        for (int i = 0; i < count; i++) buf.writeUUID(new UUID(0, i));
        buf.writeDouble(speed);
        byte[] out = new byte[buf.readableBytes()];
        buf.readBytes(out);
        return out;
    }

    @Test
    void rigSettingsPacketCarriesEachOfFourSlotsAndFallsBackOnUnknownNames() {
        RigSettings settings = new RigSettings(2.5f, RigSettings.UNSET_SPEED, RigSettings.ActivationMode.KEY,
                RigSettings.FarUseMode.RIG_OUT);
        for (RigSlot slot : RigSlot.values()) {
            RigSettingsPacket got = trip(RigSettingsPacket.STREAM_CODEC, new RigSettingsPacket(slot, settings));
            assertEquals(slot, got.slot());
            assertEquals(settings, got.settings(), "unset NaN speed crosses as NaN");
        }
        // The wire is hand-built in the order the codec reads it: slot index, two floats,
        // activation name, far-use name.
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeVarInt(7); // no such slot
        buf.writeFloat(1.5f);
        buf.writeFloat(6f);
        buf.writeUtf("sideways");
        buf.writeUtf("sometimes");
        RigSettingsPacket got = RigSettingsPacket.STREAM_CODEC.decode(buf);
        // Slot 7 names no slot and falls back to MAINHAND; the unknown names fall back to
        // DOUBLE_JUMP and ALWAYS.
        assertEquals(RigSlot.MAINHAND, got.slot());
        assertEquals(RigSettings.ActivationMode.DOUBLE_JUMP, got.settings().activation());
        assertEquals(RigSettings.FarUseMode.ALWAYS, got.settings().farUse());
    }

    @Test
    void oneShotPayloadsKeepTheirFieldsAndFallBackOnUnknownKinds() {
        ActuatorFxPacket fx = trip(ActuatorFxPacket.STREAM_CODEC, ActuatorFxPacket.thrown(5, new Vec3(3, 0, 4)));
        assertEquals(ActuatorFxPacket.Kind.THROW, fx.kind());
        assertEquals(5.0, fx.speed(), 1e-6);
        byte[] wire = bytes(ActuatorFxPacket.STREAM_CODEC, ActuatorFxPacket.impact(9, new Vec3(1, 2, 3), 0.6));
        assertEquals(ActuatorFxPacket.Kind.IMPACT, read(ActuatorFxPacket.STREAM_CODEC, wire).kind());
        // Byte 0 is the kind; 9 names no kind and reads as THROW.
        wire[0] = 9;
        assertEquals(ActuatorFxPacket.Kind.THROW, read(ActuatorFxPacket.STREAM_CODEC, wire).kind(), "unknown kind");

        FarUsePacket far = new FarUsePacket(3, new Vec3(0.5, 65, 8), FarUsePacket.Kind.ENTITY, 6, InteractionHand.OFF_HAND);
        assertEquals(far, trip(FarUsePacket.STREAM_CODEC, far));
        byte[] farWire = bytes(FarUsePacket.STREAM_CODEC, far);
        // Index 25 holds the kind only while the entity id 3 takes one byte and the vector takes
        // three 8-byte doubles; 5 names no kind and reads as BLOCK.
        farWire[1 + 24] = 5; // the kind, after the entity id and the vector
        assertEquals(FarUsePacket.Kind.BLOCK, read(FarUsePacket.STREAM_CODEC, farWire).kind());

        assertEquals(RigGrabPacket.release(), trip(RigGrabPacket.STREAM_CODEC, RigGrabPacket.release()), "entity -1 kept");
        assertEquals(RigGrabPacket.turn(5, -2), trip(RigGrabPacket.STREAM_CODEC, RigGrabPacket.turn(5, -2)));
    }
}
