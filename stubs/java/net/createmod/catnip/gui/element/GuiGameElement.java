/* Stand-in for Catnip's GuiGameElement, written from the mod's calls: only the members it uses. */
package net.createmod.catnip.gui.element;

public class GuiGameElement {
}
