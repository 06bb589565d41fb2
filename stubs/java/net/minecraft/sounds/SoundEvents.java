/* Stand-in for Minecraft's SoundEvents: the vanilla sounds in use. */
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    /**
     * Unlike the game's, these events are not added to the sound event registry.
     */
    public static final SoundEvent PISTON_EXTEND = of("block.piston.extend");
    public static final SoundEvent PISTON_CONTRACT = of("block.piston.contract");
    public static final SoundEvent ANVIL_PLACE = of("block.anvil.place");
    public static final SoundEvent GENERIC_BIG_FALL = of("entity.generic.big_fall");
    public static final SoundEvent GENERIC_SMALL_FALL = of("entity.generic.small_fall");
    public static final SoundEvent STONE_BREAK = of("block.stone.break");
    public static final SoundEvent STONE_STEP = of("block.stone.step");
    public static final SoundEvent STONE_PLACE = of("block.stone.place");
    public static final SoundEvent STONE_HIT = of("block.stone.hit");
    public static final SoundEvent STONE_FALL = of("block.stone.fall");
    public static final SoundEvent METAL_BREAK = of("block.metal.break");
    public static final SoundEvent METAL_STEP = of("block.metal.step");
    public static final SoundEvent METAL_PLACE = of("block.metal.place");
    public static final SoundEvent METAL_HIT = of("block.metal.hit");
    public static final SoundEvent METAL_FALL = of("block.metal.fall");
    public static final SoundEvent COPPER_BREAK = of("block.copper.break");
    public static final SoundEvent COPPER_STEP = of("block.copper.step");
    public static final SoundEvent COPPER_PLACE = of("block.copper.place");
    public static final SoundEvent COPPER_HIT = of("block.copper.hit");
    public static final SoundEvent COPPER_FALL = of("block.copper.fall");
    public static final SoundEvent NETHERITE_BLOCK_BREAK = of("block.netherite_block.break");
    public static final SoundEvent NETHERITE_BLOCK_STEP = of("block.netherite_block.step");
    public static final SoundEvent NETHERITE_BLOCK_PLACE = of("block.netherite_block.place");
    public static final SoundEvent NETHERITE_BLOCK_HIT = of("block.netherite_block.hit");
    public static final SoundEvent NETHERITE_BLOCK_FALL = of("block.netherite_block.fall");

    /**
     * Direct holders here, where the game's armor equip sounds are registry references.
     */
    public static final Holder<SoundEvent> ARMOR_EQUIP_GOLD = Holder.direct(of("item.armor.equip_gold"));
    public static final Holder<SoundEvent> ARMOR_EQUIP_NETHERITE = Holder.direct(of("item.armor.equip_netherite"));

    private static SoundEvent of(String path) {
        return SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace(path));
    }
}
