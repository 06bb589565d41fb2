/* Stand-in for Catnip's AnimationTickHolder, written from the mod's calls: only the members it uses. */
package net.createmod.catnip.animation;

public class AnimationTickHolder {
}
