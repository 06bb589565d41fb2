/* Stand-in for Create's ProcessingOutput: a result stack and the chance it is given. */
package com.simibubi.create.content.processing.recipe;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.world.item.ItemStack;

public record ProcessingOutput(ItemStack stack, float chance) {
    public static final Codec<ProcessingOutput> CODEC = RecordCodecBuilder.create(i -> i.group(
            ItemStack.CODEC.fieldOf("item").forGetter(ProcessingOutput::stack),
            Codec.FLOAT.optionalFieldOf("chance", 1f).forGetter(ProcessingOutput::chance)
    ).apply(i, ProcessingOutput::new));
}
