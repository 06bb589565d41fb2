/* Stand-in for Registrate's BlockBuilder, with the chain calls Create's registrate users make. */
package com.tterrag.registrate.builders;

import com.tterrag.registrate.AbstractRegistrate;
import com.tterrag.registrate.providers.DataGenContext;
import com.tterrag.registrate.providers.ProviderType;
import com.tterrag.registrate.providers.RegistrateBlockstateProvider;
import com.tterrag.registrate.providers.loot.RegistrateBlockLootTables;
import com.tterrag.registrate.util.entry.BlockEntry;
import com.tterrag.registrate.util.entry.RegistryEntry;
import com.tterrag.registrate.util.nullness.NonNullBiConsumer;
import com.tterrag.registrate.util.nullness.NonNullFunction;
import com.tterrag.registrate.util.nullness.NonNullSupplier;
import com.tterrag.registrate.util.nullness.NonNullUnaryOperator;

import java.util.function.Supplier;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class BlockBuilder<T extends Block, P> extends AbstractBuilder<Block, T, P, BlockBuilder<T, P>> {
    private final NonNullFunction<BlockBehaviour.Properties, T> factory;
    private NonNullSupplier<BlockBehaviour.Properties> initialProperties = BlockBehaviour.Properties::of;
    private NonNullUnaryOperator<BlockBehaviour.Properties> propertiesCallback = p -> p;

    /**
     * Unlike Registrate, whose BlockBuilder.create chain adds a default blockstate and loot table,
     * this stub builder adds neither, so blockstate and loot data come only from explicit
     * blockstate() and loot() calls.
     */
    public BlockBuilder(AbstractRegistrate<?> owner, P parent, String name, NonNullFunction<BlockBehaviour.Properties, T> factory) {
        super(owner, parent, name, Registries.BLOCK);
        this.factory = factory;
    }

    /** Starts the properties from a copy of another block's. */
    public BlockBuilder<T, P> initialProperties(NonNullSupplier<? extends Block> block) {
        initialProperties = () -> BlockBehaviour.Properties.ofFullCopy(block.get());
        return this;
    }

    public BlockBuilder<T, P> properties(NonNullUnaryOperator<BlockBehaviour.Properties> func) {
        NonNullUnaryOperator<BlockBehaviour.Properties> old = propertiesCallback;
        propertiesCallback = p -> func.apply(old.apply(p));
        return this;
    }

    public BlockBuilder<T, P> blockstate(NonNullBiConsumer<DataGenContext<Block, T>, RegistrateBlockstateProvider> cons) {
        return withEntry(e -> owner.addDataGenerator(ProviderType.BLOCKSTATE,
                prov -> cons.accept(new DataGenContext<>(e::get, e.getId()), prov)));
    }

    public BlockBuilder<T, P> loot(NonNullBiConsumer<RegistrateBlockLootTables, T> cons) {
        return withEntry(e -> owner.addDataGenerator(ProviderType.BLOCK_LOOT, prov -> cons.accept(prov, e.get())));
    }

    /** Records the render layer the block is drawn in. */
    public BlockBuilder<T, P> addLayer(Supplier<Supplier<RenderType>> layer) {
        return withEntry(e -> owner.addRenderLayer(e.getId(), layer));
    }

    /** Also registers a plain BlockItem of the same name for the block. */
    public BlockBuilder<T, P> simpleItem() {
        return withEntry(e -> owner.item(name, p -> new net.minecraft.world.item.BlockItem(e.get(), p)).register());
    }

    @Override
    protected T createEntry() {
        return factory.apply(propertiesCallback.apply(initialProperties.get()));
    }

    @Override
    protected RegistryEntry<Block, T> createEntryWrapper(ResourceLocation id) {
        return new BlockEntry<>(id);
    }

    @Override
    public BlockEntry<T> register() {
        return (BlockEntry<T>) super.register();
    }
}
