/*
 * Once per client tick, drains every queued furl click into one press, then sends the server the
 * opposite of the client's current furled state. Because the queue is always drained first,
 * presses made while a screen is open or without actuators fitted are thrown away rather than
 * fired later.
 */
package dev.evvitia.client;

import dev.evvitia.network.ActuatorFurlPacket;
import dev.evvitia.rig.Actuators;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The furl key: asks the server to furl or unfurl the fitted actuators. The packet carries the
 * wanted state rather than a toggle.
 */
@EventBusSubscriber(modid = "evvitia", value = Dist.CLIENT)
public final class FurlKey {

    private FurlKey() {}

    @SubscribeEvent
    static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        // Several clicks in one tick act as a single press.
        boolean pressed = false;
        while (EvvitiaKeys.FURL.consumeClick()) pressed = true;
        if (!pressed) return;
        // Presses made with a screen open are dropped.
        if (player == null || mc.screen != null || !Actuators.fitted(player)) return;
        // The wanted state is read from the client's own view of whether the actuators are furled.
        PacketDistributor.sendToServer(new ActuatorFurlPacket(!Actuators.furled(player)));
    }
}
