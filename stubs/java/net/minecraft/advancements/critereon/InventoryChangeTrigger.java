/* Stand-in for Minecraft's InventoryChangeTrigger: fires when a player's inventory gains a stack; its items are item predicates. */
package net.minecraft.advancements.critereon;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.advancements.Criterion;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public class InventoryChangeTrigger extends SimpleCriterionTrigger<InventoryChangeTrigger.TriggerInstance> {
    @Override
    public Codec<TriggerInstance> codec() {
        return TriggerInstance.CODEC;
    }

    /** Called when the player's inventory gained a stack. */
    public void trigger(ServerPlayer player, ItemStack gained) {
        trigger(player, i -> i.matches(player, gained));
    }

    /** Met when every item predicate holds for the gained stack or for a stack the player carries. */
    public record TriggerInstance(Optional<ContextAwarePredicate> player, List<ItemPredicate> items) implements SimpleCriterionTrigger.SimpleInstance {
        public static final Codec<TriggerInstance> CODEC = RecordCodecBuilder.create(i -> i.group(
                EntityPredicate.ADVANCEMENT_CODEC.optionalFieldOf("player").forGetter(TriggerInstance::player),
                ItemPredicate.CODEC.listOf().optionalFieldOf("items", List.of()).forGetter(TriggerInstance::items)
        ).apply(i, TriggerInstance::new));

        public static Criterion<TriggerInstance> hasItems(ItemLike... items) {
            return CriteriaTriggers.INVENTORY_CHANGED.createCriterion(
                    new TriggerInstance(Optional.empty(), Arrays.stream(items).map(item -> ItemPredicate.of(item.asItem())).toList()));
        }

        /**
         * With one item predicate, Minecraft requires the gained stack itself to match, but this
         * stub also accepts a matching stack the player already carries; the slots condition is
         * never read.
         */
        public boolean matches(ServerPlayer player, ItemStack gained) {
            return items.stream().allMatch(p -> p.matches(gained) || carries(player, p));
        }

        private static boolean carries(ServerPlayer player, ItemPredicate p) {
            var inv = player.getInventory();
            for (int slot = 0; slot < inv.getContainerSize(); slot++) {
                if (!inv.getItem(slot).isEmpty() && p.matches(inv.getItem(slot))) return true;
            }
            return false;
        }
    }
}
