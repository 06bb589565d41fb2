/* Stand-in for Minecraft's BuiltInRegistries: the game's fixed registries, all listed in REGISTRY. */
package net.minecraft.core.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BuiltInRegistries {
    /** The registry of registries, keyed by each registry's id. */
    public static final MappedRegistry<Registry<?>> REGISTRY =
            new MappedRegistry<>(ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("root")));

    /**
     * The game makes ITEM, BLOCK and ENTITY_TYPE defaulted registries that give a fallback entry
     * for an unknown id, and freezes its registries after bootstrap; here each is a plain
     * MappedRegistry, so an unknown id gives null.
     */
    public static final Registry<Item> ITEM = make(Registries.ITEM);
    public static final Registry<Block> BLOCK = make(Registries.BLOCK);
    public static final Registry<EntityType<?>> ENTITY_TYPE = make(Registries.ENTITY_TYPE);
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = make(Registries.BLOCK_ENTITY_TYPE);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = make(Registries.CREATIVE_MODE_TAB);
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = make(Registries.DATA_COMPONENT_TYPE);
    public static final Registry<RecipeSerializer<?>> RECIPE_SERIALIZER = make(Registries.RECIPE_SERIALIZER);
    public static final Registry<RecipeType<?>> RECIPE_TYPE = make(Registries.RECIPE_TYPE);
    public static final Registry<CriterionTrigger<?>> TRIGGER_TYPES = make(Registries.TRIGGER_TYPE);
    public static final Registry<SoundEvent> SOUND_EVENT = make(Registries.SOUND_EVENT);
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = make(Registries.PARTICLE_TYPE);
    public static final Registry<MobEffect> MOB_EFFECT = make(Registries.MOB_EFFECT);
    public static final Registry<Attribute> ATTRIBUTE = make(Registries.ATTRIBUTE);
    public static final Registry<ArmorMaterial> ARMOR_MATERIAL = make(Registries.ARMOR_MATERIAL);

    private BuiltInRegistries() {}

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <T> Registry<T> make(ResourceKey<? extends Registry<T>> key) {
        MappedRegistry<T> r = new MappedRegistry<>(key);
        REGISTRY.register((ResourceKey) ResourceKey.create(REGISTRY.key(), key.location()), r);
        return r;
    }
}
