/* Stand-in for Registrate's RegistrateBlockstateProvider: resolves model files and records per-state variants. */
package com.tterrag.registrate.providers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.neoforged.neoforge.client.model.generators.ConfiguredModel;
import net.neoforged.neoforge.client.model.generators.ModelFile;

public class RegistrateBlockstateProvider implements RegistrateProvider {
    private final String modid;
    private final Models models = new Models();
    private final Map<Block, Variants> variants = new LinkedHashMap<>();

    public RegistrateBlockstateProvider(String modid) {
        this.modid = modid;
    }

    public ResourceLocation modLoc(String path) {
        return ResourceLocation.fromNamespaceAndPath(modid, path);
    }

    public Models models() {
        return models;
    }

    public Variants getVariantBuilder(Block block) {
        return variants.computeIfAbsent(block, Variants::new);
    }

    public Map<Block, Variants> getVariants() {
        return variants;
    }

    /** The block model files this provider refers to. */
    public static class Models {
        /**
         * Returns a model file without checking that it exists, unlike NeoForge's model provider,
         * whose getExistingFile throws when the existing-file helper cannot find the model.
         */
        public ModelFile getExistingFile(ResourceLocation loc) {
            return new ModelFile.UncheckedModelFile(loc);
        }
    }

    /** The models chosen for each state of one block. */
    public static class Variants {
        private final Block block;
        private final Map<BlockState, ConfiguredModel[]> models = new LinkedHashMap<>();
        private final List<Property<?>> ignored = new ArrayList<>();

        Variants(Block block) {
            this.block = block;
        }

        /** Maps every state, treating states that differ only in {@code ignored} as one. */
        public Variants forAllStatesExcept(Function<BlockState, ConfiguredModel[]> mapper, Property<?>... ignored) {
            List<Property<?>> skip = Arrays.asList(ignored);
            this.ignored.addAll(skip);
            List<BlockState> seen = new ArrayList<>();
            for (BlockState state : block.getStateDefinition().getPossibleStates()) {
                BlockState key = state;
                for (Property<?> p : skip) key = reset(key, p);
                if (seen.contains(key)) continue;
                seen.add(key);
                models.put(key, mapper.apply(key));
            }
            return this;
        }

        private static <T extends Comparable<T>> BlockState reset(BlockState state, Property<T> p) {
            return state.setValue(p, state.getBlock().defaultBlockState().getValue(p));
        }

        /** The properties the variants leave out of their keys. */
        public List<Property<?>> getIgnored() {
            return ignored;
        }

        public Map<BlockState, ConfiguredModel[]> getModels() {
            return models;
        }
    }
}
