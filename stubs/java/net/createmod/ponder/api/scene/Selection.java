/* Stand-in for Ponder's Selection, written from the mod's calls: only the members it uses. */
package net.createmod.ponder.api.scene;

public class Selection {
}
