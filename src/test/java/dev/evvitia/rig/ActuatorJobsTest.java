package dev.evvitia.rig;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.platform.InputConstants;
import com.simibubi.create.AllDataComponents;

import dev.evvitia.client.ActuatorClient;
import dev.evvitia.client.EvvitiaKeys;
import dev.evvitia.network.ActuatorFurlPacket;
import dev.evvitia.registry.EvvitiaAttachments;
import dev.evvitia.registry.EvvitiaItems;

import dev.ryanhcode.sable.companion.SableCompanion;
import dev.ryanhcode.sable.companion.math.BoundingBox3d;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaterniond;
import org.joml.Vector3d;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.Game;

/** The actuator jobs J14-J17, each from the keys of a player wearing a fitted rig with air. */
class ActuatorJobsTest {
    private Game game;

    @AfterEach
    void stop() {
        if (game != null) game.stop();
        EvvitiaKeys.FURL.setKey(InputConstants.UNKNOWN);
    }

    /** Opens a game whose player wears a fitted copper rig with air; returns the worn stack. */
    private ItemStack fitted() {
        game = Game.open();
        ItemStack rig = Actuators.fit(new ItemStack(EvvitiaItems.COPPER_TENTACLE_RIG.get()));
        rig.set(AllDataComponents.BACKTANK_AIR, 1000);
        game.player.setItemSlot(EquipmentSlot.CHEST, rig);
        game.tick(2);
        return game.player.getItemBySlot(EquipmentSlot.CHEST);
    }

    private Blaze blazeAt(double z) {
        Blaze blaze = game.spawn(EntityType.BLAZE, new Vec3(0.5, Game.FLOOR_Y + 1, z));
        game.lookAt(blaze.getBoundingBox().getCenter());
        game.tick();
        return blaze;
    }

    private String said() {
        return game.minecraft.gui.overlayMessage() instanceof MutableComponent c ? c.getKey() : null;
    }

    @Test
    void furlKeyFurlsAndUnfurlsTheActuators() {
        ItemStack rig = fitted();
        EvvitiaKeys.FURL.setKey(InputConstants.Type.KEYSYM.getOrCreate(InputConstants.KEY_ESCAPE - 174)); // R
        blazeAt(2.5);
        game.tap(EvvitiaKeys.GRAB);
        assertTrue(Grab.holding(game.player));
        assertNotNull(game.player.getAttribute(Attributes.BLOCK_INTERACTION_RANGE).getModifier(FarUse.REACH_ID));

        game.tap(EvvitiaKeys.FURL);
        game.tick();
        assertTrue(Actuators.furled(rig), "furled on the server");
        assertTrue(Actuators.furled(game.localPlayer), "and on the client");
        assertFalse(Grab.holding(game.player), "furling lets go");
        assertNull(game.player.getAttribute(Attributes.BLOCK_INTERACTION_RANGE).getModifier(FarUse.REACH_ID),
                "furled actuators lift no reach");
        assertEquals(ActuatorFurlPacket.FURLED, said());

        game.tap(EvvitiaKeys.FURL);
        game.tick();
        assertTrue(Actuators.on(rig), "unfurled again");
        assertEquals(ActuatorFurlPacket.UNFURLED, said());
    }

    @Test
    void grabKeyHoldsAndPinsACreatureAndAHeavyOneSlowsTheWearer() {
        fitted();
        Blaze blaze = blazeAt(2.5);
        game.tap(EvvitiaKeys.GRAB);
        game.tick();
        assertSame(blaze, Grab.target(game.player));
        assertEquals(HoldArm.OFF, Grab.arm(game.player), "a light hold takes the free off hand");
        assertTrue(ActuatorClient.local().holding(), "the client is told");
        assertFalse(Grab.heavy(game.player));
        blaze.setTarget(game.player);
        game.tick();
        assertNull(blaze.getTarget(), "a pinned mob loses its target");
        assertTrue(blaze.position().distanceTo(game.player.position()) < 3, "carried at the hold point");

        double walk = game.player.getAttributeValue(Attributes.MOVEMENT_SPEED);
        Grab.release(game.player, "release", null);
        IronGolem golem = game.spawn(EntityType.IRON_GOLEM, new Vec3(0.5, Game.FLOOR_Y + 1, -3));
        game.lookAt(golem.getBoundingBox().getCenter());
        game.tick(Grab.START_EVERY);
        game.tap(EvvitiaKeys.GRAB);
        game.tick();
        assertSame(golem, Grab.target(game.player));
        assertTrue(Grab.heavy(game.player));
        assertEquals(HoldArm.BOTH, Grab.arm(game.player));
        assertEquals(walk * Grab.heavyFactor(), game.player.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-9,
                "a heavy hold slows the wearer");
    }

    @Test
    void whileHoldingScrollSetDownAndThrow() {
        fitted();
        Blaze blaze = blazeAt(2.5);
        game.tap(EvvitiaKeys.GRAB);
        game.tick();
        double near = Grab.distance(game.player);
        game.press(EvvitiaKeys.GRAB);
        game.tick();
        game.scroll(1);
        game.tick();
        game.release(EvvitiaKeys.GRAB);
        game.tick();
        assertEquals(near + Hold.NOTCH, Grab.distance(game.player), 1e-6, "the wheel pushes the hold out");
        assertTrue(Grab.holding(game.player), "a scroll's release does not set down");

        game.look(0, 35);
        game.tap(EvvitiaKeys.GRAB);
        game.tick();
        assertTrue(Grab.placing(game.player), "the key's release sets down on the looked-at spot");
        game.tick(SetDown.CARRY_TICKS + 1);
        assertFalse(Grab.holding(game.player));
        assertEquals(Game.FLOOR_Y + 1, blaze.getY(), 1e-6, "on the floor");
        assertTrue(Grab.pinned(blaze), "a let-go mob stays calm a while");

        game.lookAt(blaze.getBoundingBox().getCenter());
        game.tick(Grab.START_EVERY);
        game.tap(EvvitiaKeys.GRAB);
        game.tick();
        assertTrue(Grab.holding(game.player));
        int air = RigAir.air(game.player);
        game.look(0, -10);
        game.attack();
        assertFalse(Grab.holding(game.player), "attack throws");
        assertEquals(air - (int) Actuators.throwCost(game.player), RigAir.air(game.player), "the throw is paid");
        assertTrue(blaze.getDeltaMovement().z > 0.5, "flying along the look");
        assertNotNull(blaze.getExistingDataOrNull(EvvitiaAttachments.THROWN));
        assertFalse(Grab.pinned(blaze), "a thrown mob is not pinned");
    }

    /** A ship of stone whose plot lies at world coordinates (identity pose), known on both sides. */
    private ServerSubLevel ship(BoundingBox3d plot, double mass) {
        for (int x = (int) plot.minX(); x <= plot.maxX(); x++)
            for (int y = (int) plot.minY(); y <= plot.maxY(); y++)
                for (int z = (int) plot.minZ(); z <= plot.maxZ(); z++)
                    game.level.setBlock(new BlockPos(x, y, z), Blocks.STONE.defaultBlockState(), 3);
        ServerSubLevel ship = null;
        for (Level level : new Level[] {game.clientLevel, game.level}) {
            ship = new ServerSubLevel(level, new LevelPlot(plot), new Pose3d(new Vector3d(), new Quaterniond(),
                    new Vector3d(), new Vector3d(1, 1, 1)), mass);
            SableCompanion.INSTANCE.add(ship);
        }
        game.tick();
        return ship;
    }

    @Test
    void grabAShipAndTurnItWithTheMouse() {
        fitted();
        ServerSubLevel ship = ship(new BoundingBox3d(-1, 65, 3, 1, 65, 5), 500);
        game.lookAt(new Vec3(0.5, 65.5, 3));
        game.tick();
        game.tap(EvvitiaKeys.GRAB);
        game.tick(2);
        assertEquals(new BlockPos(0, 65, 3), Grab.ship(game.player));
        assertEquals(Direction.NORTH, ActuatorClient.local().shipFace());
        assertEquals(1, Grab.shipBuild(game.player));
        assertEquals(500, Grab.shipBuildMass(game.player));
        assertEquals(HoldArm.BOTH, Grab.arm(game.player));
        assertNotNull(Grab.shipTip(game.player, 0));
        assertNotNull(Grab.shipTip(game.player, 1));

        float yaw = game.localPlayer.getYRot();
        game.press(EvvitiaKeys.GRAB);
        game.press(game.options().keyUse);
        game.tick();
        game.look(yaw + 20, game.localPlayer.getXRot());
        game.tick(3);
        game.release(game.options().keyUse);
        game.release(EvvitiaKeys.GRAB);
        game.tick();
        assertEquals(yaw, game.localPlayer.getYRot(), 1e-4, "the view stays put");
        assertNotEquals(new Quaterniond(), Grab.shipUser(game.player), "the ship turned");
        assertNotNull(Grab.ship(game.player), "a turn's release does not let go");
    }
}
