/*
 * Builds the Create goggle overlay for a rig block. It shows the tank's air against its maximum, a
 * percentage, and a fill status. It then appends the rig item's stat lines from RigStats. Lines
 * are collected in a local list and inserted ahead of any existing tooltip lines.
 */
package dev.evvitia.rig;

import com.simibubi.create.content.equipment.armor.BacktankBlockEntity;

import dev.evvitia.EvvitiaIds;

import java.util.ArrayList;
import java.util.List;

import net.createmod.catnip.lang.LangBuilder;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

/**
 * Create goggle lines for the rig block: the tank's charge and fill, then the same stat lines the rig item shows.
 */
public final class RigGoggles {
    private RigGoggles() {
    }

    private static LangBuilder lang() {
        return new LangBuilder(EvvitiaIds.MOD_ID);
    }

    /** The goggle overlay for a rig tank, or false when the block is not our rig. */
    public static boolean add(BacktankBlockEntity be, List<Component> tooltip, boolean kineticAdded) {
        // Other backtank blocks are left untouched and reported as not handled.
        if (!(be.getBlockState().getBlock() instanceof RigBlock)) return false;
        List<Component> out = new ArrayList<>();
        int air = be.getAirLevel();
        int max = RigStats.maxAir(be);
        lang().translate("goggles.rig_block")
                .forGoggles(out);
        lang().translate("stats.air")
                .style(ChatFormatting.GRAY)
                .forGoggles(out);
        // A zero maximum shows 0% instead of dividing by zero. For example, 150 of 600 air rounds
        // to 25%.
        lang().text(air + " / " + max)
                .style(ChatFormatting.AQUA).space()
                .add(lang().translate("goggles.percent", max == 0 ? 0 : Math.round(100f * air / max))
                        .style(ChatFormatting.DARK_GRAY))
                .forGoggles(out, 1);
        double rate = RigStats.fillPerSecond(be);
        // A full tank shows as full even while filling. Otherwise, a rate of zero or less shows
        // the no-shaft message.
        if (air >= max)
            lang().translate("goggles.full")
                    .style(ChatFormatting.GREEN)
                    .forGoggles(out, 1);
        else if (rate > 0)
            lang().translate("goggles.filling", RigStats.num(rate))
                    .style(ChatFormatting.GOLD)
                    .forGoggles(out, 1);
        else
            lang().translate("goggles.no_shaft")
                    .style(ChatFormatting.DARK_GRAY)
                    .forGoggles(out, 1);
        List<Component> rig = new ArrayList<>();
        RigStats.addRigLines(RigStats.stackOf(be), rig, "");
        // Each stat line is copied and routed through forGoggles, so it takes the overlay's line
        // formatting.
        for (Component line : rig) lang().add(line.copy())
                .forGoggles(out);
        // Inserting at index 0 puts the rig lines before whatever the tooltip already holds.
        tooltip.addAll(0, out);
        return true;
    }
}
