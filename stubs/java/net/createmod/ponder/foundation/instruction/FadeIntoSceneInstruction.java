/* Stand-in for Ponder's FadeIntoSceneInstruction, written from the mod's calls: only the members it uses. */
package net.createmod.ponder.foundation.instruction;

public class FadeIntoSceneInstruction {
}
