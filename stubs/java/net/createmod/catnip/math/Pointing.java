/* Stand-in for Catnip's Pointing, written from the mod's calls: only the members it uses. */
package net.createmod.catnip.math;

public class Pointing {
}
