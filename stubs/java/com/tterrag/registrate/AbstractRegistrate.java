/* Stand-in for Registrate's AbstractRegistrate: queues entries and creates them on the game's RegisterEvent. */
package com.tterrag.registrate;

import com.tterrag.registrate.builders.BlockBuilder;
import com.tterrag.registrate.builders.BlockEntityBuilder;
import com.tterrag.registrate.builders.ItemBuilder;
import com.tterrag.registrate.builders.SimpleBuilder;
import com.tterrag.registrate.providers.ProviderType;
import com.tterrag.registrate.providers.RegistrateLangProvider;
import com.tterrag.registrate.providers.RegistrateProvider;
import com.tterrag.registrate.util.entry.RegistryEntry;
import com.tterrag.registrate.util.nullness.NonNullConsumer;
import com.tterrag.registrate.util.nullness.NonNullFunction;
import com.tterrag.registrate.util.nullness.NonNullSupplier;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.Registry;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.RegisterEvent;

public abstract class AbstractRegistrate<S extends AbstractRegistrate<S>> {
    private final String modid;
    private final List<Registration<?, ?>> registrations = new ArrayList<>();
    private final Map<ProviderType<?>, List<NonNullConsumer<?>>> dataGenerators = new LinkedHashMap<>();
    private final Map<TagKey<?>, List<RegistryEntry<?, ?>>> tags = new LinkedHashMap<>();
    private final Map<ResourceLocation, Supplier<Supplier<RenderType>>> renderLayers = new LinkedHashMap<>();
    private ResourceKey<CreativeModeTab> defaultCreativeTab;

    protected AbstractRegistrate(String modid) {
        this.modid = modid;
    }

    @SuppressWarnings("unchecked")
    protected S self() {
        return (S) this;
    }

    public String getModid() {
        return modid;
    }

    /** Listens for the game's RegisterEvent, where the queued entries are created. */
    public S registerEventListeners(IEventBus bus) {
        bus.addListener(RegisterEvent.class, this::onRegister);
        bus.addListener(net.neoforged.neoforge.data.event.GatherDataEvent.class, e -> e.getGenerator().addProvider(true,
                new com.tterrag.registrate.providers.RegistrateDataProvider(this, e.getGenerator().getPackOutput(), e.includeServer(), e.includeClient())));
        return self();
    }

    public S defaultCreativeTab(ResourceKey<CreativeModeTab> tab) {
        // This stub only stores the key, and no listener here adds items to the tab; Registrate
        // adds its items to the default tab when the tab's contents are built.
        this.defaultCreativeTab = tab;
        return self();
    }

    public ResourceKey<CreativeModeTab> getDefaultCreativeTab() {
        return defaultCreativeTab;
    }

    public <T extends Block> BlockBuilder<T, S> block(String name, NonNullFunction<BlockBehaviour.Properties, T> factory) {
        return new BlockBuilder<>(this, self(), name, factory);
    }

    public <T extends Item> ItemBuilder<T, S> item(String name, NonNullFunction<Item.Properties, T> factory) {
        return new ItemBuilder<>(this, self(), name, factory);
    }

    public <T extends BlockEntity> BlockEntityBuilder<T, S> blockEntity(String name, BlockEntityBuilder.BlockEntityFactory<T> factory) {
        return new BlockEntityBuilder<>(this, self(), name, factory);
    }

    public <R, T extends R> SimpleBuilder<R, T, S> simple(String name, ResourceKey<? extends Registry<R>> registry, NonNullSupplier<T> factory) {
        return new SimpleBuilder<>(this, self(), name, registry, factory);
    }

    /** Queues an entry; its value is made when the RegisterEvent for its registry fires. */
    public <R, T extends R> void register(ResourceKey<? extends Registry<R>> registry, RegistryEntry<R, T> entry,
                                          NonNullSupplier<T> creator, List<NonNullConsumer<? super T>> callbacks) {
        registrations.add(new Registration<>(registry, entry, creator, List.copyOf(callbacks)));
    }

    /** Hook for each item made by this registrate. */
    public void onItemRegistered(Item item) {
    }

    private void onRegister(RegisterEvent event) {
        for (Registration<?, ?> r : registrations) {
            if (r.registry().equals(event.getRegistryKey())) r.register(event);
        }
    }

    public <T extends RegistrateProvider> S addDataGenerator(ProviderType<T> type, NonNullConsumer<? super T> cons) {
        dataGenerators.computeIfAbsent(type, t -> new ArrayList<>()).add(cons);
        return self();
    }

    /** Runs every callback queued for {@code type} on {@code provider}. */
    @SuppressWarnings("unchecked")
    public <T extends RegistrateProvider> void genData(ProviderType<T> type, T provider) {
        for (NonNullConsumer<?> c : dataGenerators.getOrDefault(type, List.of())) ((NonNullConsumer<T>) c).accept(provider);
    }

    public MutableComponent addRawLang(String key, String value) {
        addDataGenerator(ProviderType.LANG, (RegistrateLangProvider p) -> p.add(key, value));
        return Component.translatable(key);
    }

    public void addToTag(TagKey<?> tag, RegistryEntry<?, ?> entry) {
        tags.computeIfAbsent(tag, t -> new ArrayList<>()).add(entry);
    }

    /** Every tag that entries were added to, with those entries. */
    public Map<TagKey<?>, List<RegistryEntry<?, ?>>> getTags() {
        return java.util.Collections.unmodifiableMap(tags);
    }

    /** The entries this registrate made (or will make) in one registry, in registration order. */
    @SuppressWarnings("unchecked")
    public <R> List<RegistryEntry<R, ? extends R>> getAll(ResourceKey<? extends Registry<R>> registry) {
        List<RegistryEntry<R, ? extends R>> out = new ArrayList<>();
        for (Registration<?, ?> r : registrations) if (r.registry().equals(registry)) out.add((RegistryEntry<R, ? extends R>) r.entry());
        return out;
    }

    public List<RegistryEntry<?, ?>> getTagged(TagKey<?> tag) {
        return tags.getOrDefault(tag, List.of());
    }

    public void addRenderLayer(ResourceLocation id, Supplier<Supplier<RenderType>> layer) {
        renderLayers.put(id, layer);
    }

    public Map<ResourceLocation, Supplier<Supplier<RenderType>>> getRenderLayers() {
        return renderLayers;
    }

    private record Registration<R, T extends R>(ResourceKey<? extends Registry<R>> registry, RegistryEntry<R, T> entry,
                                                NonNullSupplier<T> creator, List<NonNullConsumer<? super T>> callbacks) {
        void register(RegisterEvent event) {
            event.register(registry, entry.getId(), () -> {
                T value = creator.get();
                entry.bind(value);
                for (NonNullConsumer<? super T> c : callbacks) c.accept(value);
                return value;
            });
        }
    }
}
