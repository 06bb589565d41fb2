/* Stand-in for Create's mod class: its registrate and the start-up that queues Create's own entries. */
package com.simibubi.create;

import com.simibubi.create.foundation.data.CreateRegistrate;
import com.simibubi.create.foundation.item.TooltipModifier;

import net.createmod.catnip.animation.AnimationTickHolder;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

public class Create {
    public static final String ID = "create";
    public static final CreateRegistrate REGISTRATE = CreateRegistrate.create(ID);

    public static ResourceLocation asResource(String path) {
        return ResourceLocation.fromNamespaceAndPath(ID, path);
    }

    /** Queues Create's entries on the registrate and hooks it to the mod bus; tooltips and animation ticks on the game bus. */
    public static void init(IEventBus modBus) {
        REGISTRATE.registerEventListeners(modBus);
        NeoForge.EVENT_BUS.addListener(ItemTooltipEvent.class, Create::onTooltip);
        NeoForge.EVENT_BUS.addListener(ClientTickEvent.Post.class, e -> AnimationTickHolder.tick());
        AllDataComponents.register();
        AllSoundEvents.register();
        AllBlocks.register();
        AllItems.register();
        AllBlockEntityTypes.register();
        AllEntityTypes.register();
        AllRecipeTypes.register();
    }

    private static void onTooltip(ItemTooltipEvent event) {
        TooltipModifier modifier = TooltipModifier.REGISTRY.get(event.getItemStack().getItem());
        if (modifier != null) modifier.modify(event);
    }
}
