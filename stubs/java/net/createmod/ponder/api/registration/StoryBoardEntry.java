/* Stand-in for Ponder's StoryBoardEntry: one storyboard registered for a component, with its tags. */
package net.createmod.ponder.api.registration;

import java.util.List;

import net.createmod.ponder.api.scene.PonderStoryBoard;
import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.SceneBuildingUtil;
import net.createmod.ponder.foundation.PonderScene;
import net.minecraft.resources.ResourceLocation;

public record StoryBoardEntry(String namespace, ResourceLocation component, String schematicPath,
                              PonderStoryBoard board, List<ResourceLocation> tags) {
    /** Runs the storyboard into a new scene's instruction list. */
    public PonderScene createScene() {
        PonderScene scene = new PonderScene(namespace, component);
        board.program(new SceneBuilder(scene), new SceneBuildingUtil());
        return scene;
    }
}
