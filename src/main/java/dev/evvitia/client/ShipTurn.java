/*
 * Turns a held ship with the mouse. While the grab and use keys are both down and a ship is held,
 * each client tick reads how far the view turned since the last one, sends that as the ship's
 * turn, and puts the view back where it was: the server already turns a held ship with the
 * wearer's yaw, so a view left to turn would turn the ship twice. Any tick without a player, a
 * level, or with a screen open, a key up or no ship, ends the turn.
 */
package dev.evvitia.client;

import dev.evvitia.network.RigGrabPacket;
import dev.evvitia.rig.Hold;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.neoforged.neoforge.network.PacketDistributor;

/** The mouse turning a held ship instead of the view. */
final class ShipTurn {
    private ShipTurn() {}

    private static boolean active;
    /** The view held still while turning. */
    private static float yaw, pitch;

    /** Whether the mouse is turning a held ship right now. */
    static boolean active() {
        return active;
    }

    /** Once a client tick, before ActuatorClient's own checks. */
    static void tick() {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        boolean on = player != null && mc.level != null && mc.screen == null && EvvitiaKeys.GRAB.isDown()
                && mc.options.keyUse.isDown() && ActuatorClient.local().ship() != null;
        if (!on) {
            active = false;
            return;
        }
        if (!active) {
            active = true;
            yaw = player.getYRot();
            pitch = player.getXRot();
            return;
        }
        // The server turns the ship by -yaw for a wearer's yaw and lifts its front for a positive
        // pitch, so the view's turn goes over negated: looking right turns it right, looking down
        // dips its front. Each axis is clamped to what the server takes from one packet.
        float dYaw = Mth.wrapDegrees(player.getYRot() - yaw);
        float dPitch = player.getXRot() - pitch;
        if (dYaw != 0 || dPitch != 0) {
            PacketDistributor.sendToServer(RigGrabPacket.turn(
                    (float) Mth.clamp(-dYaw, -Hold.TURN_MAX, Hold.TURN_MAX),
                    (float) Mth.clamp(-dPitch, -Hold.TURN_MAX, Hold.TURN_MAX)));
        }
        player.setYRot(yaw);
        player.setXRot(pitch);
        player.yRotO = yaw;
        player.xRotO = pitch;
    }
}
