/* Stand-in for Create's CreateRegistrate: the registrate plus tooltip modifiers and display sources. */
package com.simibubi.create.foundation.data;

import com.simibubi.create.api.behaviour.display.DisplaySource;
import com.simibubi.create.api.registry.CreateRegistries;
import com.simibubi.create.foundation.item.TooltipModifier;
import com.tterrag.registrate.AbstractRegistrate;
import com.tterrag.registrate.builders.SimpleBuilder;
import com.tterrag.registrate.util.nullness.NonNullSupplier;

import java.util.function.Function;

import net.minecraft.world.item.Item;

public class CreateRegistrate extends AbstractRegistrate<CreateRegistrate> {
    private Function<Item, TooltipModifier> tooltipModifierFactory;

    protected CreateRegistrate(String modid) {
        super(modid);
    }

    public static CreateRegistrate create(String modid) {
        return new CreateRegistrate(modid);
    }

    /** Every item made from now on gets the modifier this factory builds for it. */
    public CreateRegistrate setTooltipModifierFactory(Function<Item, TooltipModifier> factory) {
        this.tooltipModifierFactory = factory;
        return this;
    }

    @Override
    public void onItemRegistered(Item item) {
        // This stub applies whichever factory is set when this hook runs, not the one set when the
        // item was declared; Create binds the factory to each item entry as it is declared.
        if (tooltipModifierFactory != null) TooltipModifier.REGISTRY.register(item, tooltipModifierFactory.apply(item));
    }

    public <T extends DisplaySource> SimpleBuilder<DisplaySource, T, CreateRegistrate> displaySource(String name, NonNullSupplier<T> factory) {
        return simple(name, CreateRegistries.DISPLAY_SOURCE, factory);
    }
}
