/* Stand-in for Curios's mod start: its render layer on the player renderers, and the curios a player wears sent to their client. */
package top.theillusivec4.curios;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.LocalConnection;
import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.client.render.CuriosLayer;

public final class Curios {
    private Curios() {}

    public static void init(IEventBus modBus, boolean client) {
        NeoForge.EVENT_BUS.addListener((ServerTickEvent.Post e) -> sync());
        if (client) modBus.addListener(Curios::addLayers);
    }

    @SuppressWarnings("unchecked")
    private static void addLayers(EntityRenderersEvent.AddLayers event) {
        for (PlayerSkin.Model model : event.getSkins()) {
            if (event.getSkin(model) instanceof LivingEntityRenderer<?, ?> r) {
                var pr = (LivingEntityRenderer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>>) r;
                pr.addLayer(new CuriosLayer<>(pr));
            }
        }
    }

    /** After each server tick, the connected player's curios that changed go to the client's copy of the player. */
    private static void sync() {
        // Copies changed stacks straight from the server player's slots to the client player's
        // after each tick, unlike Curios, which sends sync packets; slot types missing on the
        // client, and indexes past the smaller count, are skipped.
        var server = LocalConnection.serverPlayer;
        var client = LocalConnection.clientPlayer;
        if (server == null || client == null) return;
        var from = CuriosApi.getCuriosInventory(server).orElse(null);
        var to = CuriosApi.getCuriosInventory(client).orElse(null);
        if (from == null || to == null) return;
        from.getCurios().forEach((id, handler) -> to.getStacksHandler(id).ifPresent(mirror -> {
            var src = handler.getStacks();
            var dst = mirror.getStacks();
            for (int i = 0; i < Math.min(src.getSlots(), dst.getSlots()); i++) {
                ItemStack s = src.getStackInSlot(i);
                ItemStack d = dst.getStackInSlot(i);
                if (s.getCount() != d.getCount() || !ItemStack.isSameItemSameComponents(s, d)) dst.setStackInSlot(i, s.copy());
            }
        }));
    }
}
