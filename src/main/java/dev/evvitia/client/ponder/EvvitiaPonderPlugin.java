/*
 * Registers this mod's Ponder content: one storyboard scene shared by the rig items, and one index
 * tag that lists them. Ponder calls registerScenes and registerTags with helpers keyed by
 * ResourceLocation, and both methods rekey them with DeferredHolder::getId so registry entries can
 * be passed directly. provideLang is a static entry point that puts the plugin into PonderIndex
 * before asking for the mod's lang entries.
 */
package dev.evvitia.client.ponder;

import com.tterrag.registrate.util.entry.ItemProviderEntry;

import dev.evvitia.EvvitiaIds;
import dev.evvitia.registry.EvvitiaItems;

import java.util.function.BiConsumer;

import net.createmod.ponder.api.registration.PonderPlugin;
import net.createmod.ponder.api.registration.PonderSceneRegistrationHelper;
import net.createmod.ponder.api.registration.PonderTagRegistrationHelper;
import net.createmod.ponder.foundation.PonderIndex;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.registries.DeferredHolder;

/**
 * Ponder scenes and tags for the tentacle rigs.
 */
public class EvvitiaPonderPlugin implements PonderPlugin {

    public static final ResourceLocation TAG = EvvitiaIds.id("tentacle_rigs");

    /**
     * Registers this plugin if it is not registered yet, then passes its lang entries to {@code out}.
     */
    public static void provideLang(BiConsumer<String, String> out) {
        // The mod-id check keeps repeated calls, or an earlier registration by Ponder, from adding
        // a second instance.
        if (PonderIndex.streamPlugins().noneMatch(p -> p.getModId().equals(EvvitiaIds.MOD_ID)))
            PonderIndex.addPlugin(new EvvitiaPonderPlugin());
        PonderIndex.getLangAccess().provideLang(EvvitiaIds.MOD_ID, out);
    }

    @Override
    public String getModId() {
        return EvvitiaIds.MOD_ID;
    }

    @Override
    public void registerScenes(PonderSceneRegistrationHelper<ResourceLocation> helper) {
        PonderSceneRegistrationHelper<ItemProviderEntry<?, ?>> h = helper.withKeyFunction(DeferredHolder::getId);
        // All five items open the same "tentacle_rig" storyboard, and the scene is listed under
        // TAG.
        h.forComponents(EvvitiaItems.COPPER_TENTACLE_RIG, EvvitiaItems.NETHERITE_TENTACLE_RIG,
                EvvitiaItems.TENTACLE, EvvitiaItems.COPPER_TENTACLE_RIG_PLACEABLE, EvvitiaItems.NETHERITE_TENTACLE_RIG_PLACEABLE)
            .addStoryBoard("tentacle_rig", RigPonderScenes::tentacleRig, TAG);
    }

    @Override
    public void registerTags(PonderTagRegistrationHelper<ResourceLocation> helper) {
        // The tag shows in the Ponder index with the copper rig item as its icon.
        helper.registerTag(TAG)
            .addToIndex()
            .item(EvvitiaItems.COPPER_TENTACLE_RIG.get(), true, false)
            .title("Tentacle Rigs")
            .description("Worn Backtanks with four pneumatic Tentacles that carry you over floors, walls and ceilings")
            .register();

        PonderTagRegistrationHelper<ItemProviderEntry<?, ?>> h = helper.withKeyFunction(DeferredHolder::getId);
        // Only the two rigs and the tentacle join the tag; the placeable variants have the scene
        // but are not listed here.
        h.addToTag(TAG)
            .add(EvvitiaItems.COPPER_TENTACLE_RIG)
            .add(EvvitiaItems.NETHERITE_TENTACLE_RIG)
            .add(EvvitiaItems.TENTACLE);
    }
}
