/* Stand-in for Minecraft's SimpleCriterionTrigger: keeps each player's listeners and grants those whose conditions hold. */
package net.minecraft.advancements.critereon;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Predicate;

import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.advancements.CriterionTriggerInstance;
import net.minecraft.server.level.ServerPlayer;

public abstract class SimpleCriterionTrigger<T extends SimpleCriterionTrigger.SimpleInstance> implements CriterionTrigger<T> {
    /**
     * Listeners are kept per ServerPlayer in a weak map here, while Minecraft keys them by the
     * player's PlayerAdvancements.
     */
    private final Map<ServerPlayer, Set<CriterionTrigger.Listener<T>>> players = new WeakHashMap<>();

    @Override
    public final void addPlayerListener(ServerPlayer player, CriterionTrigger.Listener<T> listener) {
        players.computeIfAbsent(player, p -> new LinkedHashSet<>()).add(listener);
    }

    @Override
    public final void removePlayerListener(ServerPlayer player, CriterionTrigger.Listener<T> listener) {
        Set<CriterionTrigger.Listener<T>> set = players.get(player);
        if (set != null && set.remove(listener) && set.isEmpty()) players.remove(player);
    }

    @Override
    public final void removePlayerListeners(ServerPlayer player) {
        players.remove(player);
    }

    /** Grants every listener of the player whose player predicate and test both hold. */
    protected void trigger(ServerPlayer player, Predicate<T> test) {
        Set<CriterionTrigger.Listener<T>> set = players.get(player);
        if (set == null) return;
        for (CriterionTrigger.Listener<T> listener : new ArrayList<>(set)) {
            T instance = listener.trigger();
            Optional<ContextAwarePredicate> who = instance.player();
            // Each listener is granted as soon as it matches, while Minecraft first tests every
            // listener and grants the matching ones afterwards.
            if ((who.isEmpty() || who.get().matches(player)) && test.test(instance)) listener.award().run();
        }
    }

    public interface SimpleInstance extends CriterionTriggerInstance {
        Optional<ContextAwarePredicate> player();
    }
}
