/* Stand-in for Ponder's PonderIndex, written from the mod's calls: only the members it uses. */
package net.createmod.ponder.foundation;

public class PonderIndex {
}
