/* Stand-in for Ponder's AnimatedSceneElementBase, written from the mod's calls: only the members it uses. */
package net.createmod.ponder.foundation.element;

public class AnimatedSceneElementBase {
}
