/* Stand-in for Minecraft's GuiGraphics, written from the mod's calls: only the members it uses. */
package net.minecraft.client.gui;

public class GuiGraphics {
}
