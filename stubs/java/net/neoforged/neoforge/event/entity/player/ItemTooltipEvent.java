/* Stand-in for NeoForge's ItemTooltipEvent: an item's tooltip lines were built and may be changed. */
package net.neoforged.neoforge.event.entity.player;

import java.util.List;

import org.jetbrains.annotations.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ItemTooltipEvent extends PlayerEvent {
    private final ItemStack itemStack;
    private final List<Component> toolTip;

    public ItemTooltipEvent(ItemStack itemStack, @Nullable Player player, List<Component> toolTip) {
        super(player);
        this.itemStack = itemStack;
        this.toolTip = toolTip;
    }

    public ItemStack getItemStack() {
        return itemStack;
    }

    /** The mutable list of lines. */
    public List<Component> getToolTip() {
        return toolTip;
    }

    /** The player, or null when no player is present (e.g. during start-up search indexing). */
    @Override
    @Nullable
    public Player getEntity() {
        return super.getEntity();
    }
}
