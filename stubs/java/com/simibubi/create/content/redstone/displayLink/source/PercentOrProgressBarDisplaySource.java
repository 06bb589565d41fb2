/* Stand-in for Create's PercentOrProgressBarDisplaySource: one line showing a 0..1 progress as a percent or a bar. */
package com.simibubi.create.content.redstone.displayLink.source;

import com.simibubi.create.api.behaviour.display.DisplaySource;
import com.simibubi.create.content.redstone.displayLink.DisplayLinkContext;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.Mth;

public abstract class PercentOrProgressBarDisplaySource extends DisplaySource {
    /** Characters in a progress bar. */
    protected static final int BAR_LENGTH = 20;

    protected abstract Float getProgress(DisplayLinkContext context);

    protected abstract boolean progressBarActive(DisplayLinkContext context);

    protected boolean allowsLabeling(DisplayLinkContext context) {
        return false;
    }

    protected MutableComponent formatNumeric(DisplayLinkContext context, Float currentLevel) {
        return Component.literal(Mth.floor(currentLevel * 100) + "%");
    }

    protected MutableComponent provideLine(DisplayLinkContext context) {
        Float progress = getProgress(context);
        if (progress == null) return Component.empty();
        if (!progressBarActive(context)) return formatNumeric(context, progress);
        // This stub always draws a 20-character bar, rounding the filled count (0.42 gives
        // round(8.4) = 8 full blocks and 12 shaded), whereas Create sizes the bar to the display
        // target's column count.
        int filled = Mth.clamp(Math.round(progress * BAR_LENGTH), 0, BAR_LENGTH);
        return Component.literal("\u2588".repeat(filled) + "\u2592".repeat(BAR_LENGTH - filled));
    }

    @Override
    public List<MutableComponent> provideText(DisplayLinkContext context) {
        MutableComponent line = provideLine(context);
        String label = context.sourceConfig().getString("Label");
        if (allowsLabeling(context) && !label.isEmpty()) line = Component.literal(label + " ").append(line);
        return List.of(line);
    }
}
