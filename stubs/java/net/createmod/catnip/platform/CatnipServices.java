/* Stand-in for Catnip's CatnipServices, written from the mod's calls: only the members it uses. */
package net.createmod.catnip.platform;

public class CatnipServices {
}
