/* Stand-in for Catnip's FontHelper, written from the mod's calls: only the members it uses. */
package net.createmod.catnip.lang;

public class FontHelper {
}
