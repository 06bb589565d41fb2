/*
 * Feeds a Create Display Link with the air level of a backtank block entity whose block is a
 * RigBlock. getProgress divides the current air by RigStats.maxAir. formatNumeric prints the raw
 * air when the "Mode" setting is 0, and progressBarActive turns the bar on when it is 2. All three
 * read the same "Mode" integer, which the selection input added in initConfigurationWidgets
 * writes; any other mode falls back to the superclass formatting.
 */
package dev.evvitia.display;

import com.simibubi.create.content.equipment.armor.BacktankBlockEntity;
import com.simibubi.create.content.redstone.displayLink.DisplayLinkContext;
import com.simibubi.create.content.redstone.displayLink.source.PercentOrProgressBarDisplaySource;
import com.simibubi.create.foundation.gui.ModularGuiLineBuilder;

import dev.evvitia.rig.RigBlock;
import dev.evvitia.rig.RigStats;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Display Link source for the rig's air reserve: the raw number, or a percent / progress bar off
 * the tank's own capacity.
 */
public class RigAirDisplaySource extends PercentOrProgressBarDisplaySource {

    /**
     * Prefix for translation keys; the option labels and the title append "air", "percent",
     * "progress_bar" and "display".
     */
    private static final String KEY = "evvitia.display_source.rig_air.";

    /** The source block entity if it belongs to a rig block, otherwise null. */
    private static BacktankBlockEntity rig(DisplayLinkContext context) {
        // Both checks are needed, since a plain backtank is also a BacktankBlockEntity and only
        // the block type marks a rig.
        return context.getSourceBlockEntity() instanceof BacktankBlockEntity be && be.getBlockState().getBlock() instanceof RigBlock
            ? be
            : null;
    }

    @Override
    protected Float getProgress(DisplayLinkContext context) {
        BacktankBlockEntity be = rig(context);
        // Sources that are not rigs yield null rather than a fraction.
        if (be == null) return null;
        int max = RigStats.maxAir(be);
        // Guards against dividing by zero; for example, 300 air out of a max of 1200 gives 0.25.
        return max <= 0 ? 0f : (float) be.getAirLevel() / max;
    }

    @Override
    protected MutableComponent formatNumeric(DisplayLinkContext context, Float level) {
        BacktankBlockEntity be = rig(context);
        // Mode 0 is the first option, "air", and skips the level fraction; without a rig it falls
        // through to the superclass.
        if (context.sourceConfig().getInt("Mode") == 0 && be != null)
            return Component.literal(String.valueOf(be.getAirLevel()));
        return super.formatNumeric(context, level);
    }

    @Override
    protected boolean progressBarActive(DisplayLinkContext context) {
        // Index 2 is the third option, "progress_bar".
        return context.sourceConfig().getInt("Mode") == 2;
    }

    @Override
    protected boolean allowsLabeling(DisplayLinkContext context) {
        return true;
    }

    @Override
    public int getPassiveRefreshTicks() {
        // Refreshes every 20 ticks, once a second at the normal tick rate.
        return 20;
    }

    @OnlyIn(Dist.CLIENT)
    @Override
    public void initConfigurationWidgets(DisplayLinkContext context, ModularGuiLineBuilder builder, boolean isFirstLine) {
        super.initConfigurationWidgets(context, builder, isFirstLine);
        // The mode selector goes only on the second line; the first line keeps just the superclass
        // widgets.
        if (isFirstLine) return;
        // The option order sets the indices stored under "Mode" and checked above.
        builder.addSelectionScrollInput(0, 120,
            (si, l) -> si.forOptions(List.of(
                    Component.translatable(KEY + "air"),
                    Component.translatable(KEY + "percent"),
                    Component.translatable(KEY + "progress_bar")))
                .titled(Component.translatable(KEY + "display")),
            "Mode");
    }
}
