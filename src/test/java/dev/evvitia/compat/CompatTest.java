/*
 * Checks the optional-mod paths: the back slot through BackSlot and WornRig, Better Combat weapons
 * through FarUse and DualWield, and Sable ships through ShipBuild and Grab. Most tests share one
 * game, torn down in stop along with the back-slot setting. Mod presence is fixed for a whole JVM,
 * so the run without Curios starts this class's main in a child JVM on the same classpath and
 * passes on exit code 0. ShipBuild is checked with hand-made boxes, and the ship grab with stone
 * ships added on the server.
 */
package dev.evvitia.compat;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;


import dev.evvitia.client.EvvitiaKeys;
import dev.evvitia.config.EvvitiaConfig;
import dev.evvitia.registry.EvvitiaItems;
import dev.evvitia.registry.EvvitiaLang;
import dev.evvitia.rig.ActuatorJobsTest;
import dev.evvitia.rig.DualWield;
import dev.evvitia.rig.FarUse;
import dev.evvitia.rig.Grab;
import dev.evvitia.rig.RigSlot;
import dev.evvitia.rig.ShipBuild;
import dev.evvitia.rig.WornRig;

import dev.ryanhcode.sable.companion.SableCompanion;
import dev.ryanhcode.sable.companion.math.BoundingBox3d;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;

import net.bettercombat.api.WeaponAttributes;
import net.bettercombat.logic.WeaponRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaterniond;
import org.joml.Vector3d;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.Game;
import standin.MixinBoot;

/** The optional mods: the Curios back slot (and its absence), Sable ships as builds, Better Combat weapons. */
class CompatTest {
    private Game game;

    @AfterEach
    void stop() {
        // The back-slot switch is global config, so its default is restored for the next test.
        EvvitiaConfig.BACK_SLOT.set(EvvitiaConfig.BACK_SLOT.getDefault());
        if (game != null) game.stop();
    }

    private String said() {
        return ActuatorJobsTest.said(game);
    }

    @Test
    void theBackSlotTakesNoSecondRigAndCountsOnlyWhileAllowed() {
        game = Game.open();
        game.player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(EvvitiaItems.NETHERITE_TENTACLE_RIG.get()));
        // The chest already holds a rig, so a second rig cannot go on the back.
        assertFalse(BackSlot.get().insert(game.player, new ItemStack(EvvitiaItems.COPPER_TENTACLE_RIG.get())),
                "a chest rig leaves the back slot shut");
        game.player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.COPPER_INGOT));
        // With a non-rig item on the chest, the back slot accepts a rig.
        assertTrue(BackSlot.get().insert(game.player, new ItemStack(EvvitiaItems.COPPER_TENTACLE_RIG.get())));
        assertEquals(RigSlot.BACK, WornRig.of(game.player).slot(), "found on the back");

        EvvitiaConfig.BACK_SLOT.set(false);
        game.tick();
        // With the setting off, a rig still sitting on the back no longer counts as worn.
        assertFalse(WornRig.of(game.player).worn(), "back slot off: the back rig does nothing");
        game.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(EvvitiaItems.NETHERITE_TENTACLE_RIG.get()));
        game.tick();
        // Using a rig from the hand puts it on, and with the back slot off it takes the chest.
        game.use();
        assertEquals(RigSlot.CHEST, WornRig.of(game.player).slot(), "and a rig put on takes the chest");
    }

    @Test
    void withoutCuriosWornRigSeesTheChestAlone() throws Exception {
        // The mods are chosen once per run (BackSlot.Holder reads the mod list at class load), so a run without
        // Curios is a JVM of its own: main below, started with -Dstandin.without=curios.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // The child runs main on the same classpath, with dynamic agent loading allowed and Curios
        // left out by the system property.
        Process p = new ProcessBuilder(java, "-XX:+EnableDynamicAgentLoading", "-Dstandin.without=curios",
                "-cp", System.getProperty("java.class.path"), CompatTest.class.getName())
                .redirectErrorStream(true).start();
        // Reading all output before waitFor keeps a full pipe from stalling the child, and the
        // output becomes the failure message.
        String out = new String(p.getInputStream().readAllBytes());
        assertEquals(0, p.waitFor(), out);
    }

    /** A game without Curios: the back slot falls back to none, and a rig goes to the chest. */
    public static void main(String[] args) {
        MixinBoot.boot();
        Game game = Game.open();
        game.player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.COPPER_INGOT));
        game.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(EvvitiaItems.COPPER_TENTACLE_RIG.get()));
        game.tick();
        game.use();
        game.tick();
        // Using the rig from the hand must put it on the chest and hand back the ingot it
        // replaced.
        boolean ok = BackSlot.get() == NoBackSlot.INSTANCE && WornRig.of(game.player).slot() == RigSlot.CHEST
                && game.player.getMainHandItem().is(Items.COPPER_INGOT);
        // The printed line reaches the parent's failure message, and the exit code of 0 or 1 is
        // what the parent asserts on.
        System.out.println(ok ? "ok" : "wrong: " + BackSlot.get() + " " + WornRig.of(game.player));
        System.exit(ok ? 0 : 1);
    }

    @Test
    void aBetterCombatWeaponWithholdsTheEntityLift() {
        game = ActuatorJobsTest.open(1000);
        Item glaive = new Item(new Item.Properties().stacksTo(1));
        WeaponRegistry.register(glaive, new WeaponAttributes(3.5, true));
        game.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(glaive));
        game.player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.COPPER_INGOT));
        game.tick(2);
        // Block reach is still lifted while the glaive is held, but the entity reach modifier is
        // withheld.
        assertNotNull(game.player.getAttribute(Attributes.BLOCK_INTERACTION_RANGE).getModifier(FarUse.REACH_ID),
                "blocks still lifted");
        assertNull(game.player.getAttribute(Attributes.ENTITY_INTERACTION_RANGE).getModifier(FarUse.ENTITY_ID),
                "entities left to the weapon's own reach");
        // Dual wield stays on, yet the off hand takes no part in the weapon's melee swings.
        assertTrue(DualWield.on(game.player));
        assertFalse(DualWield.melee(game.player), "nor does the off hand join its swings");
        game.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        game.tick();
        // With the weapon gone, one tick brings the entity reach modifier back.
        assertNotNull(game.player.getAttribute(Attributes.ENTITY_INTERACTION_RANGE).getModifier(FarUse.ENTITY_ID));
    }

    @Test
    void shipBuildGrowsFromTheSeedAndCarriesBoxesWithThePose() {
        // 1 touches 2 within the margin; 3 has no box: kept, but not grown from (4 touches only 3)
        Map<Integer, AABB> boxes = new TreeMap<>(Map.of(1, new AABB(0, 0, 0, 1, 1, 1), 2, new AABB(1.05, 0, 0, 2, 1, 1),
                4, new AABB(3, 0, 0, 4, 1, 1)));
        // Reports every id whose box intersects the query, and adds id 3, which has no box,
        // whenever the query touches the unit box at the origin.
        Function<AABB, List<Integer>> near = b -> {
            List<Integer> out = new ArrayList<>();
            boxes.forEach((k, box) -> { if (box.intersects(b)) out.add(k); });
            if (b.intersects(new AABB(0, 0, 0, 1, 1, 1))) out.add(3);
            return out;
        };
        // Starting from seed 2, the result is 2, then 1 through the 0.05 gap within the margin,
        // then 3 from 1's search; 3 has no box to search from, so 4 is never reached.
        assertEquals(List.of(2, 1, 3), ShipBuild.group(2, boxes::get, near, i -> i));
        // a quarter turn about y carries the unit box at x 1..2 to z -2..-1, then moves it to x 10
        AABB world = ShipBuild.worldBox(new Pose(new Vector3d(10, 0, 0), new Quaterniond().rotateY(Math.PI / 2),
                new Vector3d()), new AABB(1, 0, 0, 2, 1, 1));
        // Rounding x and z removes floating error from the rotation, while a turn about y leaves y
        // unchanged.
        assertEquals(new AABB(10, 0, -2, 11, 1, -1).toString(), new AABB(Math.round(world.minX), world.minY,
                Math.round(world.minZ), Math.round(world.maxX), world.maxY, Math.round(world.maxZ)).toString());
    }

    /** A stone ship whose plot lies at world coordinates (identity pose), added on the server alone. */
    private void ship(int minX, int maxX, int z, double mass) {
        for (int x = minX; x <= maxX; x++) {
            game.level.setBlock(new BlockPos(x, 65, z), Blocks.STONE.defaultBlockState(), 3);
        }
        // The plot covers exactly the placed row, and the pose is identity with scale 1, so plot
        // and world coordinates agree.
        LevelPlot plot = new LevelPlot(new BoundingBox3d(minX, 65, z, maxX, 65, z));
        SableCompanion.INSTANCE.add(new ServerSubLevel(game.level, plot,
                new Pose3d(new Vector3d(), new Quaterniond(), new Vector3d(), new Vector3d(1, 1, 1)), mass));
        game.tick();
    }

    private void grabShipAt(double x) {
        // Aims at the middle height of the y 65 stone row, on row z 3.
        game.lookAt(new Vec3(x, 65.5, 3));
        game.tick(Grab.START_EVERY);
        game.tap(EvvitiaKeys.GRAB);
        game.tick();
    }

    @Test
    void aShipIsHeldWithItsWholeBuildWithinTheMassCap() {
        game = ActuatorJobsTest.open(1000);
        // The ships at x 0 and 1 touch, and the one at -3 stands apart.
        ship(0, 0, 3, 1200);
        ship(1, 1, 3, 600);
        ship(-3, -3, 3, 500);
        grabShipAt(0.5);
        assertEquals(2, Grab.shipBuild(game.player), "the touching ship comes along, the one apart does not");
        // 1200 + 600 = 1800, under the 2000 cap.
        assertEquals(1800, Grab.shipBuildMass(game.player));

        // A new ship at -1 touches the held build, raising it to 1800 + 600 = 2400, past 2000, so
        // the hold ends.
        ship(-1, -1, 3, 600);
        assertFalse(Grab.holding(game.player), "grown past the copper rig's 2000: let go");
        assertEquals(EvvitiaLang.refusalKey("grab", "mass"), said());
        // Clearing the bar means the next refusal must be said afresh.
        game.minecraft.gui.setOverlayMessage(null, false);
        grabShipAt(0.5);
        assertFalse(Grab.holding(game.player));
        // The grown build still weighs 2400, so a new grab is refused with the same mass message.
        assertEquals(EvvitiaLang.refusalKey("grab", "mass"), said(), "and not taken again");
    }
}
