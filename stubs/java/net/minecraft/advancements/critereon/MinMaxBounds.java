/* Stand-in for Minecraft's MinMaxBounds: an optional lower and upper bound, both inclusive. */
package net.minecraft.advancements.critereon;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

public interface MinMaxBounds<T extends Number> {
    Optional<T> min();

    Optional<T> max();

    default boolean isAny() {
        return min().isEmpty() && max().isEmpty();
    }

    /**
     * This codec takes only the object form, while Minecraft's also takes a bare number as an
     * exact bound.
     */
    record Doubles(Optional<Double> min, Optional<Double> max) implements MinMaxBounds<Double> {
        public static final Doubles ANY = new Doubles(Optional.empty(), Optional.empty());
        /** Written as {"min": a, "max": b}, either field left out when unbounded. */
        public static final Codec<Doubles> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.DOUBLE.optionalFieldOf("min").forGetter(Doubles::min),
                Codec.DOUBLE.optionalFieldOf("max").forGetter(Doubles::max)
        ).apply(i, Doubles::new));

        public static Doubles exactly(double value) {
            return new Doubles(Optional.of(value), Optional.of(value));
        }

        public static Doubles atLeast(double value) {
            return new Doubles(Optional.of(value), Optional.empty());
        }

        public boolean matches(double value) {
            return (min.isEmpty() || min.get() <= value) && (max.isEmpty() || value <= max.get());
        }
    }
}
