/* Stand-in for Create's SelectionScrollInput: a ScrollInput over a list of named options. */
package com.simibubi.create.foundation.gui.widget;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class SelectionScrollInput extends ScrollInput {
    private final List<Component> options = new ArrayList<>();

    public SelectionScrollInput(int x, int y, int width, int height) {
        super(x, y, width, height);
    }

    public ScrollInput forOptions(List<? extends Component> options) {
        this.options.clear();
        this.options.addAll(options);
        withRange(0, options.size());
        writeToLabel();
        return this;
    }

    public Component getSelected() {
        return state >= 0 && state < options.size() ? options.get(state) : Component.empty();
    }

    @Override
    protected void writeToLabel() {
        if (displayLabel != null && options != null) displayLabel.text = getSelected();
    }
}
