/* Stand-in for Ponder's PonderSceneRegistrationHelper: adds storyboards for components, keyed by id. */
package net.createmod.ponder.api.registration;

import java.util.List;
import java.util.function.Function;

import net.createmod.ponder.api.scene.PonderStoryBoard;
import net.createmod.ponder.foundation.PonderIndex;
import net.minecraft.resources.ResourceLocation;

public class PonderSceneRegistrationHelper<T> {
    private final String namespace;
    private final Function<T, ResourceLocation> keyGen;

    public PonderSceneRegistrationHelper(String namespace, Function<T, ResourceLocation> keyGen) {
        this.namespace = namespace;
        this.keyGen = keyGen;
    }

    public <S> PonderSceneRegistrationHelper<S> withKeyFunction(Function<S, T> keyGen) {
        return new PonderSceneRegistrationHelper<>(namespace, keyGen.andThen(this.keyGen));
    }

    public StoryBoardEntry addStoryBoard(T component, String schematicPath, PonderStoryBoard storyBoard,
                                         ResourceLocation... tags) {
        StoryBoardEntry entry = new StoryBoardEntry(namespace, keyGen.apply(component), schematicPath, storyBoard, List.of(tags));
        PonderIndex.addScene(entry);
        return entry;
    }

    @SafeVarargs
    public final MultiSceneBuilder forComponents(T... components) {
        return new MultiSceneBuilder(List.of(components));
    }

    /** Adds each storyboard to every one of its components. */
    public class MultiSceneBuilder {
        private final List<T> components;

        MultiSceneBuilder(List<T> components) {
            this.components = components;
        }

        public MultiSceneBuilder addStoryBoard(String schematicPath, PonderStoryBoard storyBoard, ResourceLocation... tags) {
            for (T c : components) PonderSceneRegistrationHelper.this.addStoryBoard(c, schematicPath, storyBoard, tags);
            return this;
        }
    }
}
