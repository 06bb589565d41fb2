/* Stand-in for Minecraft's CopyComponentsFunction: copies listed components from a source (such as the block entity) onto the drop. */
package net.minecraft.world.level.storage.loot.functions;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponentType;

/**
 * Keeps only an include list and takes no conditions; Minecraft's function also accepts exclusions
 * and when conditions.
 */
public record CopyComponentsFunction(Source source, List<DataComponentType<?>> include) implements LootItemFunction {
    public static Builder copyComponents(Source source) {
        return new Builder(source);
    }

    public enum Source {
        BLOCK_ENTITY
    }

    public static class Builder implements LootItemFunction.Builder {
        private final Source source;
        private final List<DataComponentType<?>> include = new ArrayList<>();

        Builder(Source source) {
            this.source = source;
        }

        public Builder include(DataComponentType<?> type) {
            include.add(type);
            return this;
        }

        @Override
        public CopyComponentsFunction build() {
            return new CopyComponentsFunction(source, List.copyOf(include));
        }
    }
}
