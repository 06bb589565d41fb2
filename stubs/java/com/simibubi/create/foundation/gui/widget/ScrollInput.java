/* Stand-in for Create's ScrollInput: a widget whose integer state the mouse wheel moves within a range. */
package com.simibubi.create.foundation.gui.widget;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public class ScrollInput extends AbstractWidget {
    protected int min = 0;
    protected int max = 1;
    protected int state;
    protected int shiftStep = 5;
    protected Component title = Component.empty();
    protected final List<Component> hints = new ArrayList<>();
    protected Consumer<Integer> onScroll;
    protected Label displayLabel;

    public ScrollInput(int x, int y, int width, int height) {
        super(x, y, width, height, Component.empty());
    }

    /** States run from min (inclusive) to max (exclusive). */
    public ScrollInput withRange(int min, int max) {
        this.min = min;
        this.max = max;
        return this;
    }

    public ScrollInput withShiftStep(int step) {
        this.shiftStep = step;
        return this;
    }

    public ScrollInput titled(Component title) {
        this.title = title;
        return this;
    }

    public ScrollInput addHint(Component hint) {
        hints.add(hint);
        return this;
    }

    public ScrollInput calling(Consumer<Integer> onScroll) {
        this.onScroll = onScroll;
        return this;
    }

    public ScrollInput writingTo(Label label) {
        this.displayLabel = label;
        writeToLabel();
        return this;
    }

    public ScrollInput setState(int state) {
        this.state = Math.max(min, Math.min(max - 1, state));
        writeToLabel();
        return this;
    }

    public int getState() {
        return state;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (!isActive() || scrollY == 0) return false;
        int old = state;
        setState(state + (scrollY > 0 ? 1 : -1) * (net.minecraft.client.gui.screens.Screen.hasShiftDown() ? shiftStep : 1));
        if (state != old && onScroll != null) onScroll.accept(state);
        return true;
    }

    protected void writeToLabel() {
        if (displayLabel != null) displayLabel.text = Component.literal(String.valueOf(state));
    }

    public Component getTitle() {
        return title;
    }

    /**
     * This stub draws nothing, and it stores the title and hints without ever showing them, while
     * Create's ScrollInput lists them in its hover tooltip.
     */
    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }
}
