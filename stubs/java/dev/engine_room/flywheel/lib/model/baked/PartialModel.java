/* Stand-in for Flywheel's PartialModel: a named extra model (by location) that renderers draw on its own. */
package dev.engine_room.flywheel.lib.model.baked;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

public final class PartialModel {
    private static final Map<ResourceLocation, PartialModel> ALL = new ConcurrentHashMap<>();

    private final ResourceLocation modelLocation;

    private PartialModel(ResourceLocation modelLocation) {
        this.modelLocation = modelLocation;
    }

    /** The one partial model for a location. */
    public static PartialModel of(ResourceLocation modelLocation) {
        return ALL.computeIfAbsent(modelLocation, PartialModel::new);
    }

    public static Collection<PartialModel> all() {
        return Collections.unmodifiableCollection(ALL.values());
    }

    public ResourceLocation modelLocation() {
        return modelLocation;
    }

    @Override
    public String toString() {
        return "PartialModel[" + modelLocation + "]";
    }
}
