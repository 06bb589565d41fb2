/* Stand-in for Registrate's ItemBuilder, with the chain calls Create's registrate users make. */
package com.tterrag.registrate.builders;

import com.tterrag.registrate.AbstractRegistrate;
import com.tterrag.registrate.providers.DataGenContext;
import com.tterrag.registrate.providers.ProviderType;
import com.tterrag.registrate.providers.RegistrateItemModelProvider;
import com.tterrag.registrate.util.entry.ItemEntry;
import com.tterrag.registrate.util.entry.RegistryEntry;
import com.tterrag.registrate.util.nullness.NonNullBiConsumer;
import com.tterrag.registrate.util.nullness.NonNullFunction;
import com.tterrag.registrate.util.nullness.NonNullUnaryOperator;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class ItemBuilder<T extends Item, P> extends AbstractBuilder<Item, T, P, ItemBuilder<T, P>> {
    private final NonNullFunction<Item.Properties, T> factory;
    private NonNullUnaryOperator<Item.Properties> propertiesCallback = p -> p;

    /**
     * Unlike Registrate, whose ItemBuilder.create chain adds a default generated item model, this
     * stub builder writes an item model only when model() is called.
     */
    public ItemBuilder(AbstractRegistrate<?> owner, P parent, String name, NonNullFunction<Item.Properties, T> factory) {
        super(owner, parent, name, Registries.ITEM);
        this.factory = factory;
        onRegister(owner::onItemRegistered);
    }

    public ItemBuilder<T, P> properties(NonNullUnaryOperator<Item.Properties> func) {
        NonNullUnaryOperator<Item.Properties> old = propertiesCallback;
        propertiesCallback = p -> func.apply(old.apply(p));
        return this;
    }

    public ItemBuilder<T, P> model(NonNullBiConsumer<DataGenContext<Item, T>, RegistrateItemModelProvider> cons) {
        return withEntry(e -> owner.addDataGenerator(ProviderType.ITEM_MODEL,
                prov -> cons.accept(new DataGenContext<>(e::get, e.getId()), prov)));
    }

    @Override
    protected T createEntry() {
        return factory.apply(propertiesCallback.apply(new Item.Properties()));
    }

    @Override
    protected RegistryEntry<Item, T> createEntryWrapper(ResourceLocation id) {
        return new ItemEntry<>(id);
    }

    @Override
    public ItemEntry<T> register() {
        return (ItemEntry<T>) super.register();
    }
}
