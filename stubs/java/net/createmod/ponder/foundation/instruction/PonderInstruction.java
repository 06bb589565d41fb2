/* Stand-in for Ponder's PonderInstruction, written from the mod's calls: only the members it uses. */
package net.createmod.ponder.foundation.instruction;

public class PonderInstruction {
}
