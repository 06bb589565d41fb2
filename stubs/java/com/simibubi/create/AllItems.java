/* Stand-in for Create's AllItems: the Create items the mod names, on Create's registrate. */
package com.simibubi.create;

import com.simibubi.create.content.equipment.armor.AllArmorMaterials;
import com.simibubi.create.content.equipment.armor.BacktankItem;
import com.tterrag.registrate.util.entry.ItemEntry;

import net.minecraft.world.item.ArmorMaterials;
import net.minecraft.world.item.Item;

public class AllItems {
    public static final ItemEntry<Item> PRECISION_MECHANISM = Create.REGISTRATE.item("precision_mechanism", Item::new).register();
    public static final ItemEntry<Item> COPPER_SHEET = Create.REGISTRATE.item("copper_sheet", Item::new).register();
    /**
     * A plain Item in this stub, unlike Create, whose extendo grip has its own item class that
     * lengthens the holder's reach.
     */
    public static final ItemEntry<Item> EXTENDO_GRIP = Create.REGISTRATE.item("extendo_grip", Item::new)
            .properties(p -> p.stacksTo(1)).register();

    public static final ItemEntry<BacktankItem.BacktankBlockItem> COPPER_BACKTANK_PLACEABLE = Create.REGISTRATE
            .item("copper_backtank_placeable",
                    p -> new BacktankItem.BacktankBlockItem(AllBlocks.COPPER_BACKTANK.get(), AllItems.COPPER_BACKTANK::get, p))
            .register();
    public static final ItemEntry<BacktankItem.BacktankBlockItem> NETHERITE_BACKTANK_PLACEABLE = Create.REGISTRATE
            .item("netherite_backtank_placeable",
                    p -> new BacktankItem.BacktankBlockItem(AllBlocks.NETHERITE_BACKTANK.get(), AllItems.NETHERITE_BACKTANK::get, p))
            .register();
    public static final ItemEntry<BacktankItem> COPPER_BACKTANK = Create.REGISTRATE
            .item("copper_backtank", p -> new BacktankItem(AllArmorMaterials.COPPER, p, Create.asResource("copper_diving"),
                    AllItems.COPPER_BACKTANK_PLACEABLE))
            .register();
    public static final ItemEntry<BacktankItem> NETHERITE_BACKTANK = Create.REGISTRATE
            .item("netherite_backtank", p -> new BacktankItem(ArmorMaterials.NETHERITE, p.fireResistant(),
                    Create.asResource("netherite_diving"), AllItems.NETHERITE_BACKTANK_PLACEABLE))
            .register();

    /** Class-loads the entries. */
    public static void register() {}
}
