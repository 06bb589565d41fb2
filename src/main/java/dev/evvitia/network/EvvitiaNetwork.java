/*
 * Declares the mod's payload channel under one version string and binds each payload type to its
 * codec and a handler. Client-to-server payloads go to server-side code, which receives the sender
 * cast to ServerPlayer. Server-to-client payloads go to client handlers that receive only the
 * decoded packet.
 */
package dev.evvitia.network;

import dev.evvitia.client.ActuatorClient;
import dev.evvitia.client.RigClient;
import dev.evvitia.rig.Grab;
import dev.evvitia.rig.RigServer;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Registers the packets we send ourselves.
 *
 * <p><b>Version bump whenever a payload or its codec changes</b>, or old and new clients disagree
 * about what a packet means.
 */
public final class EvvitiaNetwork {

    private EvvitiaNetwork() {}

    public static void register(RegisterPayloadHandlersEvent event) {
        // Every registration below shares this one version, so a change to any single codec or
        // enum order needs a new string here.
        PayloadRegistrar r = event.registrar("17");

        // client -> server
        r.playToServer(
                RigMotionPacket.TYPE,
                RigMotionPacket.STREAM_CODEC,
                (p, ctx) -> RigServer.onMotion((ServerPlayer) ctx.player(), p));

        r.playToServer(
                RigSettingsPacket.TYPE,
                RigSettingsPacket.STREAM_CODEC,
                (p, ctx) -> RigSettingsPacket.handle((ServerPlayer) ctx.player(), p));

        // Every RigGrabPacket kind goes to the single Grab.onPacket entry point.
        r.playToServer(
                RigGrabPacket.TYPE,
                RigGrabPacket.STREAM_CODEC,
                (p, ctx) -> Grab.onPacket((ServerPlayer) ctx.player(), p));

        // The furl handler is the record's own static method, which makes its checks before
        // changing anything.
        r.playToServer(
                ActuatorFurlPacket.TYPE,
                ActuatorFurlPacket.STREAM_CODEC,
                (p, ctx) -> ActuatorFurlPacket.handle((ServerPlayer) ctx.player(), p));

        // server -> client
        r.playToClient(
                RigStatePacket.TYPE,
                RigStatePacket.STREAM_CODEC,
                (p, ctx) -> RigClient.onState(p));

        r.playToClient(
                ActuatorStatePacket.TYPE,
                ActuatorStatePacket.STREAM_CODEC,
                (p, ctx) -> ActuatorClient.onState(p));

        r.playToClient(
                FarUsePacket.TYPE,
                FarUsePacket.STREAM_CODEC,
                (p, ctx) -> ActuatorClient.onFarUse(p));

        r.playToClient(
                ActuatorFxPacket.TYPE,
                ActuatorFxPacket.STREAM_CODEC,
                (p, ctx) -> ActuatorClient.onFx(p));
    }
}
