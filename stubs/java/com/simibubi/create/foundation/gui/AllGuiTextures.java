/* Stand-in for Create's AllGuiTextures: named regions of Create's GUI textures. */
package com.simibubi.create.foundation.gui;

import com.simibubi.create.Create;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public enum AllGuiTextures {
    /**
     * This stub declares only this one texture, while Create's enum declares many.
     */
    WAND_OF_SYMMETRY("curiosities", 0, 0, 188, 101);

    public final ResourceLocation location;
    private final int startX;
    private final int startY;
    private final int width;
    private final int height;

    AllGuiTextures(String file, int startX, int startY, int width, int height) {
        this.location = Create.asResource("textures/gui/" + file + ".png");
        this.startX = startX;
        this.startY = startY;
        this.width = width;
        this.height = height;
    }

    public int getStartX() {
        return startX;
    }

    public int getStartY() {
        return startY;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void render(GuiGraphics graphics, int x, int y) {
        graphics.blit(location, x, y, startX, startY, width, height);
    }
}
