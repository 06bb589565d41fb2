/* Stand-in for Ponder's PonderIndex: the plugins, and the scenes and tags they register. */
package net.createmod.ponder.foundation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.stream.Stream;

import net.createmod.ponder.api.registration.PonderPlugin;
import net.createmod.ponder.api.registration.PonderSceneRegistrationHelper;
import net.createmod.ponder.api.registration.PonderTagRegistrationHelper;
import net.createmod.ponder.api.registration.StoryBoardEntry;
import net.minecraft.resources.ResourceLocation;

public class PonderIndex {
    private static final List<PonderPlugin> PLUGINS = new ArrayList<>();
    private static final Map<ResourceLocation, List<StoryBoardEntry>> SCENES = new LinkedHashMap<>();
    private static final Map<ResourceLocation, PonderTag> TAGS = new LinkedHashMap<>();
    private static final Map<ResourceLocation, Set<ResourceLocation>> TAG_MEMBERS = new LinkedHashMap<>();

    public static void addPlugin(PonderPlugin plugin) {
        PLUGINS.add(plugin);
    }

    public static Stream<PonderPlugin> streamPlugins() {
        return PLUGINS.stream();
    }

    /** Rebuilds the scene and tag index from every plugin. */
    public static void registerAll() {
        SCENES.clear();
        TAGS.clear();
        TAG_MEMBERS.clear();
        for (PonderPlugin p : PLUGINS) {
            p.registerScenes(new PonderSceneRegistrationHelper<>(p.getModId(), Function.identity()));
            p.registerTags(new PonderTagRegistrationHelper<>(p.getModId(), Function.identity()));
        }
    }

    public static void addScene(StoryBoardEntry entry) {
        SCENES.computeIfAbsent(entry.component(), c -> new ArrayList<>()).add(entry);
    }

    public static void addTag(PonderTag tag) {
        TAGS.put(tag.id(), tag);
    }

    public static void addToTag(ResourceLocation tag, ResourceLocation component) {
        TAG_MEMBERS.computeIfAbsent(tag, t -> new LinkedHashSet<>()).add(component);
    }

    public static List<StoryBoardEntry> getScenes(ResourceLocation component) {
        return SCENES.getOrDefault(component, List.of());
    }

    public static PonderTag getTag(ResourceLocation id) {
        return TAGS.get(id);
    }

    public static Set<ResourceLocation> getTagMembers(ResourceLocation tag) {
        return TAG_MEMBERS.getOrDefault(tag, Set.of());
    }

    public static Localization getLangAccess() {
        return new Localization();
    }

    /** The lang entries of a namespace's tags and scenes. */
    public static class Localization {
        public void provideLang(String namespace, BiConsumer<String, String> consumer) {
            registerAll();
            for (PonderTag tag : TAGS.values()) {
                if (!tag.id().getNamespace().equals(namespace)) continue;
                consumer.accept(tag.titleKey(), tag.title());
                consumer.accept(tag.descriptionKey(), tag.description());
            }
            Set<String> done = new LinkedHashSet<>();
            for (List<StoryBoardEntry> entries : SCENES.values()) {
                for (StoryBoardEntry e : entries) {
                    if (!e.namespace().equals(namespace)) continue;
                    PonderScene scene = e.createScene();
                    if (!done.add(scene.getId())) continue;
                    scene.getLang().forEach(consumer);
                }
            }
        }
    }
}
