/*
 * Registers one creative tab under the evvitia namespace, with the copper rig as its icon. Its
 * contents are rebuilt by the displayItems callback: the two crafted parts first, then the copper
 * rig and after it the netherite rig. fullAir is computed once per rebuild, and its result decides
 * whether filled copies are added.
 */
package dev.evvitia.registry;

import com.simibubi.create.AllDataComponents;
import com.simibubi.create.content.equipment.armor.BacktankUtil;

import dev.evvitia.EvvitiaIds;
import dev.evvitia.rig.Actuators;
import dev.evvitia.rig.RigAir;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** The mod's creative tab: the crafted parts, plus each rig bare and fitted, empty and with a full tank. */
public final class EvvitiaCreativeTabs {

    private static final DeferredRegister<CreativeModeTab> REGISTER =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, EvvitiaIds.MOD_ID);

    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MAIN = REGISTER.register("main", () ->
            CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.evvitia"))
                    .icon(EvvitiaItems.COPPER_TENTACLE_RIG::asStack)
                    .displayItems((params, out) -> {
                        out.accept(EvvitiaItems.TENTACLE.get());
                        out.accept(EvvitiaItems.ACTUATOR.get());
                        // Computed once before the loop, so a failure costs a single attempt; a
                        // result of 0 hides every filled variant.
                        int air = fullAir();
                        for (Item rig : List.<Item>of(EvvitiaItems.COPPER_TENTACLE_RIG.get(),
                                EvvitiaItems.NETHERITE_TENTACLE_RIG.get())) {
                            // Bare and fitted; each also with a full tank when the capacity is known.
                            for (ItemStack stack : List.of(new ItemStack(rig), Actuators.fit(new ItemStack(rig)))) {
                                out.accept(stack);
                                if (air > 0) {
                                    // Copied so the stack already accepted keeps no air component.
                                    ItemStack filled = stack.copy();
                                    filled.set(AllDataComponents.BACKTANK_AIR, air);
                                    out.accept(filled);
                                }
                            }
                        }
                    })
                    .build());

    private EvvitiaCreativeTabs() {}

    public static void register(IEventBus modBus) {
        REGISTER.register(modBus);
    }

    /** A rig's full-tank air, or 0 if it can't be computed. */
    private static int fullAir() {
        // RigAir derives the capacity from Create's base backtank maximum, ignoring enchantments;
        // any RuntimeException from either call is swallowed and reported as 0.
        try {
            return RigAir.capacity(BacktankUtil.maxAirWithoutEnchants());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
