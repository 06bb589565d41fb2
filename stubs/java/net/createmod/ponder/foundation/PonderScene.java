/* Stand-in for Ponder's PonderScene, written from the mod's calls: only the members it uses. */
package net.createmod.ponder.foundation;

public class PonderScene {
}
