/*
 * Advancement criterion matched on a fired rig event's name and number. RigEvents calls trigger,
 * and the base class also applies each instance's optional player predicate.
 */
package dev.evvitia.rig;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.advancements.critereon.ContextAwarePredicate;
import net.minecraft.advancements.critereon.EntityPredicate;
import net.minecraft.advancements.critereon.MinMaxBounds;
import net.minecraft.advancements.critereon.SimpleCriterionTrigger;
import net.minecraft.server.level.ServerPlayer;

/**
 * Advancement criterion for named rig events: { player, event, number }.
 */
public final class RigEventTrigger extends SimpleCriterionTrigger<RigEventTrigger.Instance> {
	@Override
	public Codec<Instance> codec() {
		return Instance.CODEC;
	}

	public void trigger(ServerPlayer player, String event, double number) {
		trigger(player, i -> i.matches(event, number));
	}

	public record Instance(Optional<ContextAwarePredicate> player, String event, MinMaxBounds.Doubles number)
		implements SimpleCriterionTrigger.SimpleInstance {
		/**
		 * The event name is required. A missing number defaults to ANY, so such a criterion fires
		 * for every value of its event.
		 */
		public static final Codec<Instance> CODEC = RecordCodecBuilder.create(i -> i.group(
			EntityPredicate.ADVANCEMENT_CODEC.optionalFieldOf("player")
				.forGetter(Instance::player),
			Codec.STRING.fieldOf("event").forGetter(Instance::event),
			MinMaxBounds.Doubles.CODEC.optionalFieldOf("number", MinMaxBounds.Doubles.ANY)
				.forGetter(Instance::number)
		).apply(i, Instance::new));

		public boolean matches(String fired, double value) {
			// Bounds with min 5 on event "hang" match a hang fired with 5.0 or more, not one with
			// 4.0; the name must match exactly.
			return event.equals(fired) && number.matches(value);
		}
	}
}
