/* Stand-in for Create's ModularGuiLineBuilder: lays out the option widgets of one display link line. */
package com.simibubi.create.foundation.gui;

import com.simibubi.create.foundation.gui.widget.Label;
import com.simibubi.create.foundation.gui.widget.SelectionScrollInput;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

public class ModularGuiLineBuilder {
    private final CompoundTag data;
    private final int x;
    private final int y;
    private final List<AbstractWidget> widgets = new ArrayList<>();

    /** Widgets write their states into {@code data} under their keys. */
    public ModularGuiLineBuilder(CompoundTag data, int x, int y) {
        this.data = data;
        this.x = x;
        this.y = y;
    }

    public ModularGuiLineBuilder addSelectionScrollInput(int x, int width,
            BiConsumer<SelectionScrollInput, Label> inputTransform, String dataKey) {
        SelectionScrollInput input = new SelectionScrollInput(this.x + x, y - 4, width, 18);
        Label label = new Label(this.x + x + 5, y, Component.empty());
        input.writingTo(label);
        inputTransform.accept(input, label);
        // This stub writes each change into data at once; Create's builder instead adds the widget
        // to a ModularGuiLine, which reads and writes the values when asked to load or save.
        input.calling(state -> data.putInt(dataKey, state));
        input.setState(data.getInt(dataKey));
        widgets.add(input);
        widgets.add(label);
        return this;
    }

    public List<AbstractWidget> getWidgets() {
        return widgets;
    }
}
