/*
 * Registers the fitting recipe serializer under the evvitia namespace. Recipe data naming
 * evvitia:fitting is decoded through it once register has attached the deferred register to the
 * mod bus.
 */
package dev.evvitia.registry;

import dev.evvitia.EvvitiaIds;
import dev.evvitia.rig.FittingRecipe;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Evvitia's recipe serializers. */
public final class EvvitiaRecipes {

    private static final DeferredRegister<RecipeSerializer<?>> REGISTER =
            DeferredRegister.create(Registries.RECIPE_SERIALIZER, EvvitiaIds.MOD_ID);

    /**
     * The constructor reference acts as a supplier, so the serializer is created during
     * registration rather than at class load.
     */
    public static final DeferredHolder<RecipeSerializer<?>, FittingRecipe.Serializer> FITTING =
            REGISTER.register(EvvitiaIds.FITTING, FittingRecipe.Serializer::new);

    private EvvitiaRecipes() {}

    public static void register(IEventBus modBus) {
        REGISTER.register(modBus);
    }
}
