/*
 * Declares the mod's item tag keys and item entries on the shared Registrate instance;
 * initializing this class queues every entry, which is why init exists. The two crafted parts and
 * their in-progress sequenced-assembly forms come first, then one placeable block item per rig,
 * then the worn rigs. Each worn rig takes its placeable counterpart, a create-namespace id and a
 * RigTier, and each placeable points back at its worn rig. Every item model is generated as a
 * child of an existing model in the mod's namespace.
 */
package dev.evvitia.registry;

import com.simibubi.create.AllTags;
import com.simibubi.create.content.equipment.armor.AllArmorMaterials;
import com.simibubi.create.content.equipment.armor.BacktankItem;
import com.simibubi.create.content.processing.sequenced.SequencedAssemblyItem;
import com.tterrag.registrate.util.entry.ItemEntry;

import dev.evvitia.Evvitia;
import dev.evvitia.EvvitiaIds;
import dev.evvitia.rig.RigTier;
import dev.evvitia.rig.TentacleRigItem;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterials;
import net.minecraft.world.item.Item;

/**
 * Evvitia's items, on the mod's Registrate instance ({@link Evvitia#REGISTRATE}). Every item has an explicit
 * parent model.
 */
public final class EvvitiaItems {

    /**
     * EvvitiaIds.id resolves these ids in the mod namespace. A TagKey only names a tag; its
     * members come from tag data or from entries that add themselves through tag, as both rigs do
     * with RIG_ENCHANTABLE and CURIOS_BACK.
     */
    public static final TagKey<Item> OWN_HAND = TagKey.create(Registries.ITEM,
            EvvitiaIds.id(EvvitiaIds.OWN_HAND));

    // Curios' back slot.
    public static final TagKey<Item> CURIOS_BACK = TagKey.create(Registries.ITEM,
            ResourceLocation.fromNamespaceAndPath("curios", "back"));
    public static final TagKey<Item> RIG_ENCHANTABLE = TagKey.create(Registries.ITEM,
            EvvitiaIds.id(EvvitiaIds.RIG_ENCHANTABLE));

    public static final ItemEntry<Item> TENTACLE = Evvitia.REGISTRATE
            .item(EvvitiaIds.TENTACLE, Item::new)
            .model((c, p) -> p.withExistingParent(c.getName(), p.modLoc("item/tentacle_arm")))
            .register();

    /**
     * Sequenced assembly uses this item as the state between steps; its model parent is the
     * separate incomplete_tentacle_arm model.
     */
    public static final ItemEntry<SequencedAssemblyItem> INCOMPLETE_TENTACLE = Evvitia.REGISTRATE
            .item(EvvitiaIds.INCOMPLETE_TENTACLE, SequencedAssemblyItem::new)
            .model((c, p) -> p.withExistingParent(c.getName(), p.modLoc("item/incomplete_tentacle_arm")))
            .register();

    public static final ItemEntry<Item> ACTUATOR = Evvitia.REGISTRATE
            .item(EvvitiaIds.ACTUATOR, Item::new)
            .model((c, p) -> p.withExistingParent(c.getName(), p.modLoc("item/actuator_arm")))
            .register();

    public static final ItemEntry<SequencedAssemblyItem> INCOMPLETE_ACTUATOR = Evvitia.REGISTRATE
            .item(EvvitiaIds.INCOMPLETE_ACTUATOR, SequencedAssemblyItem::new)
            .model((c, p) -> p.withExistingParent(c.getName(), p.modLoc("item/incomplete_actuator_arm")))
            .register();

    // The placeable block items of the rigs.
    public static final ItemEntry<BacktankItem.BacktankBlockItem> COPPER_TENTACLE_RIG_PLACEABLE = Evvitia.REGISTRATE
            .item(EvvitiaIds.COPPER_TENTACLE_RIG + EvvitiaIds.PLACEABLE_SUFFIX,
                    p -> new BacktankItem.BacktankBlockItem(EvvitiaBlocks.COPPER_TENTACLE_RIG.get(), EvvitiaItems.COPPER_TENTACLE_RIG::get, p))
            .model((c, p) -> p.withExistingParent(c.getName(), p.modLoc("block/copper_tentacle_rig_item")))
            .register();

    /**
     * NETHERITE_TENTACLE_RIG is declared further down. Because the method reference sits inside
     * the factory lambda, that field is read only when Registrate runs the factory, not while this
     * initializer runs, when the field would still be null.
     */
    public static final ItemEntry<BacktankItem.BacktankBlockItem> NETHERITE_TENTACLE_RIG_PLACEABLE = Evvitia.REGISTRATE
            .item(EvvitiaIds.NETHERITE_TENTACLE_RIG + EvvitiaIds.PLACEABLE_SUFFIX,
                    p -> new BacktankItem.BacktankBlockItem(EvvitiaBlocks.NETHERITE_TENTACLE_RIG.get(), EvvitiaItems.NETHERITE_TENTACLE_RIG::get, p))
            .model((c, p) -> p.withExistingParent(c.getName(), p.modLoc("block/netherite_tentacle_rig_item")))
            .register();

    /** The worn rigs, on Create's copper and netherite diving materials. */
    public static final ItemEntry<TentacleRigItem> COPPER_TENTACLE_RIG = Evvitia.REGISTRATE
            .item(EvvitiaIds.COPPER_TENTACLE_RIG,
                    p -> new TentacleRigItem(AllArmorMaterials.COPPER, p, create("copper_diving"), COPPER_TENTACLE_RIG_PLACEABLE, RigTier.COPPER))
            .properties(p -> p.durability(ArmorItem.Type.CHESTPLATE.getDurability(7)))
            .model((c, p) -> p.withExistingParent(c.getName(), p.modLoc("block/copper_tentacle_rig_item")))
            .tag(AllTags.AllItemTags.PRESSURIZED_AIR_SOURCES.tag, ItemTags.CHEST_ARMOR, RIG_ENCHANTABLE, CURIOS_BACK)
            .register();

    /**
     * The Layered subclass uses the vanilla netherite armor material, and fireResistant keeps the
     * item from burning. Its durability is 37 times the chestplate base of 16, giving 592, against
     * 7 times 16, or 112, for copper. Both rigs carry the same four tags: pressurized-air source,
     * chest armor, rig-enchantable and Curios back slot.
     */
    public static final ItemEntry<TentacleRigItem.Layered> NETHERITE_TENTACLE_RIG = Evvitia.REGISTRATE
            .item(EvvitiaIds.NETHERITE_TENTACLE_RIG,
                    p -> new TentacleRigItem.Layered(ArmorMaterials.NETHERITE, p, create("netherite_diving"), NETHERITE_TENTACLE_RIG_PLACEABLE, RigTier.NETHERITE))
            .properties(p -> p.fireResistant().durability(ArmorItem.Type.CHESTPLATE.getDurability(37)))
            .model((c, p) -> p.withExistingParent(c.getName(), p.modLoc("block/netherite_tentacle_rig_item")))
            .tag(AllTags.AllItemTags.PRESSURIZED_AIR_SOURCES.tag, ItemTags.CHEST_ARMOR, RIG_ENCHANTABLE, CURIOS_BACK)
            .register();

    private EvvitiaItems() {}

    /** Touches the class so the registers run. */
    public static void init() {}

    /**
     * Builds ids in Create's namespace, such as create:copper_diving, which are handed to the rig
     * constructors.
     */
    private static ResourceLocation create(String path) {
        return ResourceLocation.fromNamespaceAndPath("create", path);
    }
}
