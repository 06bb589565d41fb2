/* Stand-in for Minecraft's CriterionTrigger: a kind of advancement criterion that players' criteria listen to. */
package net.minecraft.advancements;

import com.mojang.serialization.Codec;

import net.minecraft.server.level.ServerPlayer;

public interface CriterionTrigger<T extends CriterionTriggerInstance> {
    void addPlayerListener(ServerPlayer player, Listener<T> listener);

    void removePlayerListener(ServerPlayer player, Listener<T> listener);

    void removePlayerListeners(ServerPlayer player);

    Codec<T> codec();

    default Criterion<T> createCriterion(T instance) {
        return new Criterion<>(this, instance);
    }

    /** One not yet granted criterion of one player: its conditions, and what granting it does. */
    record Listener<T extends CriterionTriggerInstance>(T trigger, Runnable award) {}
}
