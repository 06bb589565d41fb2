/*
 * Client-only mod entry that wires the client side up in its constructor. It adds
 * RigItemDecorator::register as a mod-bus listener, registers the client config and its settings
 * screen, and adds a Ponder plugin. It then installs two lookups, one for RigSneak and one for
 * RigSide: for the local player both read RigClient's state, and for other players the visual
 * received in RigVisuals. Curios hooks are added only when Curios is loaded.
 */
package dev.evvitia.client;

import dev.evvitia.EvvitiaIds;
import dev.evvitia.client.ponder.EvvitiaPonderPlugin;
import dev.evvitia.compat.curios.CuriosClient;
import dev.evvitia.config.EvvitiaClientConfig;
import dev.evvitia.rig.RigSide;
import dev.evvitia.rig.RigSneak;
import dev.evvitia.rig.RigState;

import net.createmod.ponder.foundation.PonderIndex;
import net.minecraft.client.player.LocalPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

@Mod(value = EvvitiaIds.MOD_ID, dist = Dist.CLIENT)
public class EvvitiaClient {
    public EvvitiaClient(IEventBus modBus, ModContainer container) {
        modBus.addListener(RigItemDecorator::register);
        container.registerConfig(ModConfig.Type.CLIENT, EvvitiaClientConfig.SPEC);
        container.registerExtensionPoint(IConfigScreenFactory.class,
                (mc, parent) -> new ConfigurationScreen(container, parent));
        PonderIndex.addPlugin(new EvvitiaPonderPlugin());
        // sneak override: the local player's own rig state, or the visual state received for others
        RigSneak.clientSide(player -> {
            if (player instanceof LocalPlayer) {
                return RigClient.state() != RigState.STOWED;
            }
            var vis = RigVisuals.get(player);
            return vis != null && vis.state() != RigState.STOWED;
        });
        // the rig's state by the same lookup, for everything that asks RigSide
        RigSide.clientSide(player -> {
            if (player instanceof LocalPlayer) return RigClient.state();
            var vis = RigVisuals.get(player);
            // No visual reads as STOWED; RigVisuals drops an entry once its rig is stowed and
            // fully retracted, so a missing entry is the normal stowed case.
            return vis == null ? RigState.STOWED : vis.state();
        });
        // ModList.get() is checked for null before asking for Curios.
        if (ModList.get() != null && ModList.get().isLoaded("curios")) curios(modBus);
    }

    /** Apart, so Curios' classes load only when Curios is there. */
    private static void curios(IEventBus modBus) {
        CuriosClient.init(modBus);
    }
}
