/* Stand-in for Ponder's PonderPalette, written from the mod's calls: only the members it uses. */
package net.createmod.ponder.api;

public class PonderPalette {
}
