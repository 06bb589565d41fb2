/* Stand-in for Catnip's SuperByteBuffer, written from the mod's calls: only the members it uses. */
package net.createmod.catnip.render;

public class SuperByteBuffer {
}
