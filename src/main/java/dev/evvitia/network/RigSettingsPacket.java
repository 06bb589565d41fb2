package dev.evvitia.network;

import dev.evvitia.EvvitiaIds;
import dev.evvitia.registry.EvvitiaDataComponents;
import dev.evvitia.rig.RigSettings;
import dev.evvitia.rig.TentacleRigItem;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

/**
 * Client → server update of the rig's
 * {@link dev.evvitia.registry.EvvitiaDataComponents#RIG_SETTINGS}.
 */
public record RigSettingsPacket(EquipmentSlot slot, RigSettings settings) implements CustomPacketPayload {

    public static final Type<RigSettingsPacket> TYPE = new Type<>(EvvitiaIds.id("rig_settings"));

    // EquipmentSlot is mapped to a small fixed id; any unknown id decodes as MAINHAND,
    // and any slot other than OFFHAND or CHEST encodes as 0.
    private static final StreamCodec<ByteBuf, EquipmentSlot> SLOT_CODEC =
            ByteBufCodecs.idMapper(
                    i -> switch (i) {
                        // Unknown ids fall back to MAINHAND, so a malformed slot still resolves to
                        // a real slot rather than throwing.
                        case 1 -> EquipmentSlot.OFFHAND;
                        case 2 -> EquipmentSlot.CHEST;
                        default -> EquipmentSlot.MAINHAND;
                    },
                    s -> switch (s) {
                        // Any slot other than OFFHAND or CHEST, such as HEAD, encodes as 0 and so
                        // arrives as MAINHAND.
                        case OFFHAND -> 1;
                        case CHEST -> 2;
                        default -> 0;
                    });

    public static final StreamCodec<ByteBuf, RigSettingsPacket> STREAM_CODEC =
            StreamCodec.composite(
                    SLOT_CODEC, RigSettingsPacket::slot,
                    RigSettings.STREAM_CODEC, RigSettingsPacket::settings,
                    RigSettingsPacket::new);

    /** Server handler: apply the new settings, clamped to the rig's reach. */
    public static void handle(ServerPlayer player, RigSettingsPacket packet) {
        // The slot comes from the client, so the item in it is checked rather than assumed to be a
        // rig.
        ItemStack stack = player.getItemBySlot(packet.slot);
        // A slot holding anything but a rig is ignored silently, with no reply to the client.
        if (!(stack.getItem() instanceof TentacleRigItem rig)) return;
        // Clamping against the stack's own reach keeps client-sent values within what this rig
        // allows.
        stack.set(
                EvvitiaDataComponents.RIG_SETTINGS.get(),
                packet.settings.clamped(rig.reach(stack)));
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
