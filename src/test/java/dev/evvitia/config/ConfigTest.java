/*
 * Checks the mod's two config specs against a running game and after it stops. While loaded, the
 * double values stay inside their declared ranges, the grab-deny list validates, and the
 * registered screen factory opens a configuration screen for this mod. After unloading, reads fall
 * back to the defaults. A game opened by a test is kept in a field so the after-each hook can stop
 * it even when an assertion fails.
 */
package dev.evvitia.config;

import static org.junit.jupiter.api.Assertions.*;

import dev.evvitia.EvvitiaIds;
import dev.evvitia.registry.EvvitiaItems;
import dev.evvitia.rig.GrabDeny;
import dev.evvitia.rig.RigAir;
import dev.evvitia.rig.RigTier;
import dev.evvitia.rig.TentacleRigItem;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.Game;
import standin.ModLoader;

/** J27 and the rules of the two config specs. */
class ConfigTest {
    private Game game;

    @AfterEach
    void stop() {
        // The field is null when a test fails before opening a game; the second test stops its own
        // game, and this hook then calls stop on it again.
        if (game != null) game.stop();
    }

    @Test
    void j27ConfigsHoldValuesInRangeAndTheScreenOpens() {
        game = Game.open();
        for (ModConfigSpec spec : new ModConfigSpec[] {EvvitiaConfig.SPEC, EvvitiaClientConfig.SPEC}) {
            assertTrue(spec.isLoaded());
            for (var v : spec.getValues().values()) {
                if (v instanceof ModConfigSpec.DoubleValue d) {
                    // The message carries the entry's path, so a failing value names its own
                    // setting.
                    double now = EvvitiaConfig.value(d);
                    assertTrue(d.getMin() <= now && now <= d.getMax(), v.getPath() + " = " + now);
                }
            }
        }
        // allMatch is true for an empty list, so an empty deny list passes.
        assertTrue(EvvitiaConfig.value(EvvitiaConfig.GRAB_DENIED).stream().allMatch(GrabDeny::valid));

        var container = ModLoader.get().container(EvvitiaIds.MOD_ID);
        // orElseThrow fails the test when the mod registered no screen factory.
        IConfigScreenFactory factory = container.getCustomExtension(IConfigScreenFactory.class).orElseThrow();
        game.minecraft.setScreen(factory.createScreen(container, null));
        game.tick();
        ConfigurationScreen screen = assertInstanceOf(ConfigurationScreen.class, game.minecraft.screen);
        assertSame(container, screen.getMod());
    }

    @Test
    void rangesKeepTheirPromisesAndReadsOutliveAnUnloadedConfig() {
        // a rig never holds less than a backtank; three levels of thrift leave some air use; opacity never 0
        assertTrue(EvvitiaConfig.AIR_CAPACITY_FACTOR.getMin() >= 1.0);
        assertTrue(EvvitiaConfig.ENCHANT_THRIFT.getMax() * 3 < 1.0);
        assertTrue(EvvitiaClientConfig.LIMB_OPACITY.getMin() > 0);
        assertTrue(EvvitiaConfig.GRAB_MASS_KNEE.getMin() > 0);

        game = Game.open();
        ItemStack rig = new ItemStack(EvvitiaItems.NETHERITE_TENTACLE_RIG.get());
        // The old value is saved and restored in the finally block, so a failed assertion does not
        // leave 11.0 behind for the unloaded reads below.
        double was = EvvitiaConfig.REACH_NETHERITE.get();
        try {
            EvvitiaConfig.REACH_NETHERITE.set(11.0);
            assertEquals(11.0, ((TentacleRigItem) rig.getItem()).reach(rig), "read live, not cached");
        } finally {
            EvvitiaConfig.REACH_NETHERITE.set(was);
        }
        // Stopping here is what unloads the server spec before the fallback reads below.
        game.stop();
        // the server config unloads with the server: reads fall back to the defaults instead of failing
        assertFalse(EvvitiaConfig.SPEC.isLoaded());
        assertEquals(EvvitiaConfig.REACH_NETHERITE.getDefault(), RigTier.NETHERITE.reach());
        // The cast truncates, so the expected capacity drops any fractional part of 900 times the
        // default factor.
        assertEquals((int) (900 * EvvitiaConfig.AIR_CAPACITY_FACTOR.getDefault()), RigAir.capacity(900));
        assertTrue(EvvitiaConfig.value(EvvitiaConfig.SPEED_CHECK));
    }
}
