/* Stand-in for Catnip's AngleHelper, written from the mod's calls: only the members it uses. */
package net.createmod.catnip.math;

public class AngleHelper {
}
