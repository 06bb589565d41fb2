/*
 * The actuators' HUD. grabbed lands the grab caption on the action bar, naming the keys for Set
 * Down, Throw and Distance (and Turn for a ship), when GrabHint allows it and the bar is free;
 * onTick renews it once, as GrabHint says, while the hold lasts. render, registered above the
 * vanilla crosshair, draws beside the crosshair what ActuatorSight resolved this tick: the reach
 * mark, the grab cue or its refusal, and what the arms hold or that they are limp for want of air
 * (the crosshair option), and the grab key's name while GrabHint is live (the hints option). The
 * action bar is read through the GuiAccessor mixin.
 */
package dev.evvitia.client;

import dev.evvitia.EvvitiaIds;
import dev.evvitia.config.EvvitiaClientConfig;
import dev.evvitia.mixin.GuiAccessor;
import dev.evvitia.rig.Actuators;
import dev.evvitia.rig.Grab;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.Entity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

import org.jetbrains.annotations.Nullable;

/** The grab caption on the action bar and the actuator marks beside the crosshair. */
@EventBusSubscriber(modid = "evvitia", value = Dist.CLIENT)
public final class ActuatorHud {
    private ActuatorHud() {}

    /** How often the caption has been shown this session, and when it last landed. */
    private static final GrabHint HINT = new GrabHint();

    /** The caption last landed, to know it on the bar. */
    @Nullable private static Component caption;

    @SubscribeEvent
    static void register(RegisterGuiLayersEvent event) {
        event.registerAbove(VanillaGuiLayers.CROSSHAIR, EvvitiaIds.id("actuator_hud"), ActuatorHud::render);
    }

    /** The local player took hold of something: land the caption if it is still wanted and the bar is free. */
    static void grabbed(LocalPlayer player) {
        Minecraft mc = Minecraft.getInstance();
        if (!HINT.landed(player.tickCount, EvvitiaClientConfig.hints(), bar(mc) != null)) return;
        caption = caption(mc.options, ActuatorClient.local().ship() != null);
        mc.gui.setOverlayMessage(caption, false);
    }

    @SubscribeEvent
    static void onTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null || caption == null) return;
        if (HINT.renews(player.tickCount, ActuatorClient.local().holding(), caption.equals(bar(mc)))) {
            mc.gui.setOverlayMessage(caption, false);
        }
    }

    /** Leaving the world forgets the caption and its count, like the rest of the client's state. */
    @SubscribeEvent
    static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        HINT.reset();
        caption = null;
    }

    /** The message on the action bar, or null while the bar is free. */
    @Nullable
    private static Component bar(Minecraft mc) {
        return mc.gui instanceof GuiAccessor gui && gui.evvitia$overlayMessageTime() > 0
                ? gui.evvitia$overlayMessage() : null;
    }

    /** "[key] Set Down  [key] Throw  [key + scroll] Distance", and "[key + key] Turn" for a ship. */
    private static Component caption(Options options, boolean ship) {
        Component grab = EvvitiaKeys.GRAB.getTranslatedKeyMessage();
        MutableComponent c = hint(grab, "set_down")
                .append("  ").append(hint(options.keyAttack.getTranslatedKeyMessage(), "throw"))
                .append("  ").append(hint(Component.empty().append(grab).append(" + \u21D5"), "distance"));
        if (ship) {
            c.append("  ").append(hint(Component.empty().append(grab).append(" + ")
                    .append(options.keyUse.getTranslatedKeyMessage()), "turn"));
        }
        return c;
    }

    private static MutableComponent hint(Component keys, String what) {
        return Component.literal("[").append(keys).append("] ").append(Component.translatable("evvitia.hud." + what));
    }

    private static void render(GuiGraphics g, DeltaTracker delta) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.options.hideGui) return;
        int x = g.guiWidth() / 2, y = g.guiHeight() / 2;
        ActuatorClient.Affordance cue = ActuatorSight.cue();
        boolean grab = cue.kind() == ActuatorClient.Affordance.Kind.GRAB;
        if (EvvitiaClientConfig.crosshair()) {
            int mark = switch (ActuatorSight.mark()) {
                case REACH -> 0xFFFFFFFF;
                case DUAL -> 0xFFFFC040;
                case OUT -> 0xFFFF6040;
                case LIMP -> 0xFF808080;
                case NONE -> 0;
            };
            // The reach mark right of the crosshair, the grab cue left of it, a refusal below.
            if (mark != 0) g.fill(x + 6, y - 1, x + 8, y + 1, mark);
            if (grab) {
                g.fill(x - 8, y - 1, x - 6, y + 1, 0xFF60E060);
            } else if (cue.verdict() != null) {
                g.drawCenteredString(mc.font, Component.translatable(Grab.refusalKey(cue.verdict())), x, y + 10,
                        0xFFFF6060);
            }
            // What the arms hold above the crosshair, amber when heavy; grey while they hang limp.
            ActuatorClient.State hold = ActuatorClient.local();
            Component held = hold.ship() != null ? Component.translatable("evvitia.hud.ship")
                    : ActuatorClient.held(mc.player) instanceof Entity e ? e.getName() : null;
            if (held != null) {
                MutableComponent line = Component.translatable("evvitia.hud.holding", held);
                if (hold.heavy()) line.append(" ").append(Component.translatable("evvitia.hud.heavy"));
                g.drawCenteredString(mc.font, line, x, y - 18, hold.heavy() ? 0xFFFFC040 : 0xFFFFFFFF);
            } else if (Actuators.limp(mc.player)) {
                g.drawCenteredString(mc.font, Component.translatable("evvitia.hud.no_air"), x, y - 18, 0xFF808080);
            }
        }
        if (grab && HINT.live(EvvitiaClientConfig.hints())) {
            g.drawString(mc.font, EvvitiaKeys.GRAB.getTranslatedKeyMessage(), x + 10, y - 4, 0xFFFFFFFF);
        }
    }
}
