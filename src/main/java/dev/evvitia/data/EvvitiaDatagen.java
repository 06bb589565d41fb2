/*
 * Hooks the mod's recipe and lang output into data generation. register must be called with the
 * mod event bus before data generation starts. It queues two recipe callbacks and one lang
 * callback on the shared REGISTRATE, which calls them when its providers run. It also adds a
 * GatherDataEvent listener that attaches the two Create recipe providers. The recipe callbacks
 * write a copper-to-netherite rig smithing upgrade and one fitting recipe per rig.
 */
package dev.evvitia.data;

import com.tterrag.registrate.providers.ProviderType;
import com.tterrag.registrate.providers.RegistrateLangProvider;
import com.tterrag.registrate.providers.RegistrateRecipeProvider;

import dev.evvitia.Evvitia;
import dev.evvitia.EvvitiaIds;
import dev.evvitia.client.ponder.EvvitiaPonderPlugin;
import dev.evvitia.registry.EvvitiaItems;

import net.minecraft.data.recipes.RecipeCategory;
import net.minecraft.data.recipes.SmithingTransformRecipeBuilder;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.Ingredient;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.Tags;

/** Registers the mod's data generators: recipes, ponder lang and the Create recipe providers. */
public final class EvvitiaDatagen {
    private EvvitiaDatagen() {}

    public static void register(IEventBus modBus) {
        // Both callbacks feed the same RECIPE provider, and their ids stay apart through the
        // smithing/ and fitting/ prefixes.
        Evvitia.REGISTRATE.addDataGenerator(ProviderType.RECIPE, EvvitiaDatagen::smithing);
        Evvitia.REGISTRATE.addDataGenerator(ProviderType.RECIPE, EvvitiaDatagen::fitting);
        // prov::add is handed over as the sink, so every string that provideLang reports goes into
        // the generated lang file.
        Evvitia.REGISTRATE.addDataGenerator(ProviderType.LANG, (RegistrateLangProvider prov) ->
                EvvitiaPonderPlugin.provideLang(prov::add));

        modBus.addListener(EvvitiaDatagen::gather);
    }

    private static void smithing(RegistrateRecipeProvider prov) {
        SmithingTransformRecipeBuilder.smithing(
                Ingredient.of(Items.NETHERITE_UPGRADE_SMITHING_TEMPLATE),
                Ingredient.of(EvvitiaItems.COPPER_TENTACLE_RIG.get()),
                Ingredient.of(Tags.Items.INGOTS_NETHERITE),
                RecipeCategory.COMBAT, EvvitiaItems.NETHERITE_TENTACLE_RIG.get())
            .unlocks("has_copper_tentacle_rig", RegistrateRecipeProvider.has(EvvitiaItems.COPPER_TENTACLE_RIG.get()))
            .save(prov, EvvitiaIds.id("smithing/netherite_tentacle_rig"));
    }

    /**
     * Emits one fitting recipe per rig, with its id built from the rig's registry path: a rig at
     * path copper_tentacle_rig gets fitting/copper_tentacle_rig. The null argument means no unlock
     * advancement is written.
     */
    private static void fitting(RegistrateRecipeProvider prov) {
        for (var rig : new net.minecraft.world.item.Item[]{
                EvvitiaItems.COPPER_TENTACLE_RIG.get(),
                EvvitiaItems.NETHERITE_TENTACLE_RIG.get()}) {
            prov.accept(EvvitiaIds.id("fitting/" + rig.builtInRegistryHolder().key().location().getPath()),
                    new dev.evvitia.rig.FittingRecipe(CraftingBookCategory.EQUIPMENT, rig), null);
        }
    }

    private static void gather(net.neoforged.neoforge.data.event.GatherDataEvent event) {
        var gen = event.getGenerator();
        var out = gen.getPackOutput();
        // Both providers are added only when server data is requested, and they share the same
        // pack output and registry lookup.
        gen.addProvider(event.includeServer(), new EvvitiaSequencedAssemblyRecipes(out, event.getLookupProvider()));
        gen.addProvider(event.includeServer(), new EvvitiaMechanicalCraftingRecipes(out, event.getLookupProvider()));
    }
}
