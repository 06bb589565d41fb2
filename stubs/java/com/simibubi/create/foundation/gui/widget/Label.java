/* Stand-in for Create's Label: a line of text on a screen. */
package com.simibubi.create.foundation.gui.widget;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public class Label extends AbstractWidget {
    public Component text;

    public Label(int x, int y, Component text) {
        super(x, y, 16, 16, Component.empty());
        this.text = text;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // This stub always draws the text white with a shadow; Create's Label draws a shadow only
        // after withShadow() and takes its colour from colored().
        graphics.drawString(Minecraft.getInstance().font, text, getX(), getY(), 0xFFFFFF, true);
    }
}
