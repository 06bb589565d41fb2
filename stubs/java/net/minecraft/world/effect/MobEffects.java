/* Stand-in for Minecraft's MobEffects: the vanilla effects the mod and game read. */
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Only water breathing and conduit power exist here; Minecraft's class defines every vanilla
 * effect.
 */
public final class MobEffects {
    public static final Holder<MobEffect> WATER_BREATHING = register("water_breathing",
            new MobEffect(MobEffectCategory.BENEFICIAL, 0x98DAC0));
    public static final Holder<MobEffect> CONDUIT_POWER = register("conduit_power",
            new MobEffect(MobEffectCategory.BENEFICIAL, 0x1DC2D1));

    private MobEffects() {}

    private static Holder<MobEffect> register(String name, MobEffect effect) {
        Registry.register(BuiltInRegistries.MOB_EFFECT, ResourceLocation.withDefaultNamespace(name), effect);
        return BuiltInRegistries.MOB_EFFECT.wrapAsHolder(effect);
    }
}
