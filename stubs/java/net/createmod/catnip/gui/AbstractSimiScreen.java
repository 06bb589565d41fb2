/* Stand-in for Catnip's AbstractSimiScreen, written from the mod's calls: only the members it uses. */
package net.createmod.catnip.gui;

public class AbstractSimiScreen {
}
