/* Stand-in for Create's KineticStats: the stress impact line of a kinetic block's item. */
package com.simibubi.create.foundation.item;

import com.simibubi.create.api.stress.BlockStressValues;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

public class KineticStats implements TooltipModifier {
    protected final Block block;

    public KineticStats(Block block) {
        this.block = block;
    }

    /** Stats for the item's block when that block has a stress impact, otherwise null. */
    public static KineticStats create(Item item) {
        if (item instanceof BlockItem blockItem && BlockStressValues.IMPACTS.get(blockItem.getBlock()) != null)
            return new KineticStats(blockItem.getBlock());
        return null;
    }

    @Override
    public void modify(ItemTooltipEvent context) {
        double impact = BlockStressValues.getImpact(block);
        context.getToolTip().add(Component.translatable("create.tooltip.stressImpact").withStyle(ChatFormatting.GRAY)
                .append(Component.literal(" " + impact + "x").withStyle(ChatFormatting.GOLD)));
    }
}
