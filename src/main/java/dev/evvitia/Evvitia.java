/*
 * Sets up the mod when it loads: its constructor builds the shared Create registrate, then
 * registers data components, attachments, recipes, triggers, display sources, blocks, items,
 * creative tabs, lang, datagen and networking on the mod event bus. It also adds the two tentacle
 * rig blocks to Create's backtank block entity type and registers the server config. Last it calls
 * the init hooks of the rig features and the compat modules.
 */
package dev.evvitia;

import com.simibubi.create.AllBlockEntityTypes;
import com.simibubi.create.foundation.data.CreateRegistrate;
import com.simibubi.create.foundation.item.ItemDescription;
import com.simibubi.create.foundation.item.KineticStats;
import com.simibubi.create.foundation.item.TooltipModifier;

import dev.evvitia.compat.BackSlot;
import dev.evvitia.compat.ShipFrames;
import dev.evvitia.config.EvvitiaConfig;
import dev.evvitia.data.EvvitiaDatagen;
import dev.evvitia.network.EvvitiaNetwork;
import dev.evvitia.registry.EvvitiaAttachments;
import dev.evvitia.registry.EvvitiaBlocks;
import dev.evvitia.registry.EvvitiaCreativeTabs;
import dev.evvitia.registry.EvvitiaDataComponents;
import dev.evvitia.registry.EvvitiaDisplaySources;
import dev.evvitia.registry.EvvitiaItems;
import dev.evvitia.registry.EvvitiaLang;
import dev.evvitia.registry.EvvitiaRecipes;
import dev.evvitia.registry.EvvitiaTriggers;
import dev.evvitia.rig.DualWield;
import dev.evvitia.rig.FarUse;
import dev.evvitia.rig.Grab;
import dev.evvitia.rig.RigServer;

import net.createmod.catnip.lang.FontHelper;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.event.BlockEntityTypeAddBlocksEvent;

@Mod(EvvitiaIds.MOD_ID)
public class Evvitia {
    /**
     * Shared registrate for the whole mod. It is built with a null default creative tab, so
     * registering an entry does not place it in a tab by that route.
     */
    public static final CreateRegistrate REGISTRATE = CreateRegistrate.create(EvvitiaIds.MOD_ID)
            .defaultCreativeTab((ResourceKey<CreativeModeTab>) null);

    /**
     * Runs once, with the mod's event bus and container handed in by the loader.
     */
    public Evvitia(IEventBus bus, ModContainer mod) {
        // The registrate needs its listeners on the bus before any entries are declared through
        // it, so this comes first.
        REGISTRATE.registerEventListeners(bus);
        // Each registrate item gets Create's standard description tooltip, followed by kinetic
        // stats; mapNull lets the chain go on for items that have no kinetic stats.
        REGISTRATE.setTooltipModifierFactory(item -> new ItemDescription.Modifier(item, FontHelper.Palette.STANDARD_CREATE)
                .andThen(TooltipModifier.mapNull(KineticStats.create(item))));

        EvvitiaDataComponents.register(bus);
        EvvitiaAttachments.register(bus);
        EvvitiaRecipes.register(bus);
        EvvitiaTriggers.register(bus);
        EvvitiaDisplaySources.init();
        EvvitiaBlocks.init();
        EvvitiaItems.init();
        EvvitiaCreativeTabs.register(bus);
        EvvitiaLang.init();
        EvvitiaDatagen.register(bus);
        // Packet registration runs later, when the bus fires the event that
        // EvvitiaNetwork::register takes.
        bus.addListener(EvvitiaNetwork::register);

        // the tentacle rig blocks use Create's backtank block entity type, so they are added to it
        bus.addListener((BlockEntityTypeAddBlocksEvent e) -> e.modify(
                AllBlockEntityTypes.BACKTANK.get(),
                EvvitiaBlocks.COPPER_TENTACLE_RIG.get(),
                EvvitiaBlocks.NETHERITE_TENTACLE_RIG.get()));

        // A SERVER type config, so these values belong to the server side.
        mod.registerConfig(ModConfig.Type.SERVER, EvvitiaConfig.SPEC);

        // These inits come after all registration and take no bus.
        RigServer.init();
        Grab.init();
        FarUse.init();
        DualWield.init();
        ShipFrames.init();
        BackSlot.init();
    }
}
