/* Stand-in for Create's ItemDescription: an item's summary and condition/behaviour lines from its tooltip lang keys. */
package com.simibubi.create.foundation.item;

import java.util.ArrayList;
import java.util.List;

import net.createmod.catnip.lang.FontHelper;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

public record ItemDescription(List<Component> lines) {

    /** Reads {@code <item>.tooltip.summary}, then conditionN/behaviourN pairs; null when there is no summary. */
    public static ItemDescription create(Item item, FontHelper.Palette palette) {
        String base = item.getDescriptionId() + ".tooltip";
        String summary = lang(base + ".summary");
        if (summary == null) return null;
        List<Component> lines = new ArrayList<>();
        lines.add(FontHelper.styled(summary, palette));
        for (int i = 1; ; i++) {
            String condition = lang(base + ".condition" + i);
            String behaviour = lang(base + ".behaviour" + i);
            if (condition == null || behaviour == null) break;
            lines.add(Component.literal(condition).withStyle(palette.primary()));
            lines.add(Component.literal(" ").append(FontHelper.styled(behaviour, palette)));
        }
        return new ItemDescription(lines);
    }

    /** The translation of {@code key}, or null when no language has it. */
    private static String lang(String key) {
        MutableComponent c = Component.translatable(key);
        String text = c.getString();
        return text.equals(key) ? null : text;
    }

    public static class Modifier implements TooltipModifier {
        protected final Item item;
        protected final FontHelper.Palette palette;

        public Modifier(Item item, FontHelper.Palette palette) {
            this.item = item;
            this.palette = palette;
        }

        @Override
        public void modify(ItemTooltipEvent context) {
            ItemDescription description = create(item, palette);
            if (description == null) return;
            List<Component> tooltip = context.getToolTip();
            // This stub always inserts the lines right after the item name, whereas Create's
            // modifier shows them only while Shift is held and otherwise adds a line asking to
            // hold it.
            tooltip.addAll(Math.min(1, tooltip.size()), description.lines());
        }
    }
}
