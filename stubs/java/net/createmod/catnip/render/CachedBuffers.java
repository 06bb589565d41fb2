/* Stand-in for Catnip's CachedBuffers, written from the mod's calls: only the members it uses. */
package net.createmod.catnip.render;

public class CachedBuffers {
}
