/* Stand-in for Registrate's ProviderType: names one kind of data provider. */
package com.tterrag.registrate.providers;

import com.tterrag.registrate.providers.loot.RegistrateBlockLootTables;

public final class ProviderType<T extends RegistrateProvider> {
    /**
     * This stub has only these five kinds, while Registrate's ProviderType also names others, such
     * as the ITEM_TAGS and BLOCK_TAGS tag providers.
     */
    public static final ProviderType<RegistrateRecipeProvider> RECIPE = new ProviderType<>("recipe");
    public static final ProviderType<RegistrateLangProvider> LANG = new ProviderType<>("lang");
    public static final ProviderType<RegistrateBlockstateProvider> BLOCKSTATE = new ProviderType<>("blockstate");
    public static final ProviderType<RegistrateItemModelProvider> ITEM_MODEL = new ProviderType<>("item_model");
    public static final ProviderType<RegistrateBlockLootTables> BLOCK_LOOT = new ProviderType<>("block_loot");

    private final String name;

    private ProviderType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
