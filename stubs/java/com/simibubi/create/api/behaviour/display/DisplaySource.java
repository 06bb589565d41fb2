/* Stand-in for Create's DisplaySource: something a display link reads lines of text from. */
package com.simibubi.create.api.behaviour.display;

import com.simibubi.create.content.redstone.displayLink.DisplayLinkContext;
import com.simibubi.create.foundation.gui.ModularGuiLineBuilder;
import com.tterrag.registrate.builders.BlockBuilder;
import com.tterrag.registrate.util.entry.RegistryEntry;
import com.tterrag.registrate.util.nullness.NonNullUnaryOperator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.level.block.Block;

public abstract class DisplaySource {
    private static final Map<Block, List<Supplier<? extends DisplaySource>>> BY_BLOCK = new HashMap<>();

    public abstract List<MutableComponent> provideText(DisplayLinkContext context);

    public int getPassiveRefreshTicks() {
        return 100;
    }

    public void initConfigurationWidgets(DisplayLinkContext context, ModularGuiLineBuilder builder, boolean isFirstLine) {
    }

    /** The sources attached to a block. */
    public static List<DisplaySource> getAll(Block block) {
        List<DisplaySource> out = new ArrayList<>();
        for (Supplier<? extends DisplaySource> s : BY_BLOCK.getOrDefault(block, List.of())) out.add(s.get());
        return out;
    }

    /** Builder transform attaching {@code source} to the block once it is registered. */
    public static <B extends Block, P> NonNullUnaryOperator<BlockBuilder<B, P>> displaySource(
            RegistryEntry<DisplaySource, ? extends DisplaySource> source) {
        return builder -> builder.onRegister(block -> BY_BLOCK.computeIfAbsent(block, b -> new ArrayList<>()).add(source));
    }
}
