/* Stand-in for Ponder's SceneBuilder, written from the mod's calls: only the members it uses. */
package net.createmod.ponder.api.scene;

public class SceneBuilder {
}
