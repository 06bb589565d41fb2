/*
 * Sends rig settings for the item in a chosen slot from client to server and stores them on that
 * item. The codec writes the slot and then the settings. On the server, handle looks up the stack
 * in the player's own slot, drops the packet if it is not a tentacle rig, and writes the limited
 * settings into the item's data component.
 */
package dev.evvitia.network;

import dev.evvitia.EvvitiaIds;
import dev.evvitia.registry.EvvitiaDataComponents;
import dev.evvitia.rig.RigSettings;
import dev.evvitia.rig.RigSlot;
import dev.evvitia.rig.TentacleRigItem;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/**
 * Client → server update of the rig's
 * {@link dev.evvitia.registry.EvvitiaDataComponents#RIG_SETTINGS}.
 */
public record RigSettingsPacket(RigSlot slot, RigSettings settings) implements CustomPacketPayload {

    public static final Type<RigSettingsPacket> TYPE = new Type<>(EvvitiaIds.id(EvvitiaIds.RIG_SETTINGS));

    // The slot travels as its RigSlot id; an unknown id decodes as MAINHAND.
    private static final StreamCodec<ByteBuf, RigSlot> SLOT_CODEC = ByteBufCodecs.idMapper(RigSlot::byId, RigSlot::ordinal);

    /**
     * The composite codec encodes slot then settings and decodes them in the same order straight
     * into the record constructor.
     */
    public static final StreamCodec<ByteBuf, RigSettingsPacket> STREAM_CODEC =
            StreamCodec.composite(
                    SLOT_CODEC, RigSettingsPacket::slot,
                    RigSettings.STREAM_CODEC, RigSettingsPacket::settings,
                    RigSettingsPacket::new);

    /** Server handler: apply the new settings, clamped to the rig's reach. */
    public static void handle(ServerPlayer player, RigSettingsPacket packet) {
        // The stack is read from the server's view of the player's slot, so the item checked below
        // is whatever occupies that slot when the packet is handled.
        ItemStack stack = packet.slot.stack(player);
        // Returns without writing anything when the slot holds no rig, for example an empty stack
        // or an item swapped in after the packet was sent.
        if (!(stack.getItem() instanceof TentacleRigItem rig)) return;
        // The limit comes from this stack's own reach, so out-of-range values sent by the client
        // never reach the stored component, which replaces any earlier settings.
        stack.set(
                EvvitiaDataComponents.RIG_SETTINGS.get(),
                packet.settings.clamped(rig.reach(stack)));
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
