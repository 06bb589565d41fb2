/*
 * Handles the furl toggle a client sends. The payload is one boolean that carries the wanted
 * state, and the server applies it to the rig the sender wears. The handler ignores spectators,
 * rigs without fitted actuators, and requests that match the current state, so repeated presses
 * change nothing and send no message.
 */
package dev.evvitia.network;

import dev.evvitia.EvvitiaIds;
import dev.evvitia.rig.Actuators;
import dev.evvitia.rig.FarUse;
import dev.evvitia.rig.Grab;
import dev.evvitia.rig.WornRig;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/**
 * Client to server. The furl key was pressed; the server checks the worn rig and only acts when
 * the state actually changes.
 */
public record ActuatorFurlPacket(boolean furled) implements CustomPacketPayload {

    public static final Type<ActuatorFurlPacket> TYPE = new Type<>(EvvitiaIds.id(EvvitiaIds.FURL));

    /**
     * Encoded as a single boolean and read back straight into the constructor.
     */
    public static final StreamCodec<ByteBuf, ActuatorFurlPacket> STREAM_CODEC =
            ByteBufCodecs.BOOL.map(ActuatorFurlPacket::new, ActuatorFurlPacket::furled);

    /**
     * The furled text gets the furl key binding as its argument, so the client shows whatever key
     * is bound; the unfurled text takes no argument.
     */
    public static final String FURLED = "evvitia.actuators.furled";
    public static final String UNFURLED = "evvitia.actuators.unfurled";
    public static final String KEY = "key.evvitia.furl";

    public static void handle(ServerPlayer player, ActuatorFurlPacket packet) {
        ItemStack rig = WornRig.of(player).stack();
        if (!Actuators.fitted(rig) || player.isSpectator()) return;
        if (Actuators.furled(rig) == packet.furled) return;

        // Furling drops the grab.
        if (packet.furled) Grab.release(player, "furled", null);
        // The new state is stored only after any grab was released; FarUse.tick then runs for the
        // player once the state has actually changed.
        Actuators.furl(rig, packet.furled);
        FarUse.tick(player);

        // Shown on the action bar.
        player.displayClientMessage(packet.furled
                ? Component.translatable(FURLED, Component.keybind(KEY))
                : Component.translatable(UNFURLED), true);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
