/*
 * Plays the rig's moving jobs through Game as a player would: a double jump deploys the rig, and
 * the server's RigServer state and grips are read back next to the client's RigClient state.
 * deploy() needs a rig already worn through wear() or wearFull(), because it asserts the rig is
 * ACTIVE ten ticks after the double jump. Each test opens its own game and checks both sides after
 * lifting, walking, climbing, sneaking, moving too fast, reconnects, dimension changes, death and
 * a server stop.
 */
package dev.evvitia.rig;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.simibubi.create.AllDataComponents;
import com.simibubi.create.content.equipment.armor.BacktankUtil;

import dev.evvitia.client.RigClient;
import dev.evvitia.registry.EvvitiaItems;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForgeMod;

import org.junit.jupiter.api.Test;

import standin.Game;

/** The moving jobs (J6-J12, J35), each played from Game.open() as a player would. */
public class MovingJobsTest {
    /** A copper rig with the given air put on the chest, seen by the client after a tick. */
    static ItemStack wear(Game game, int air) {
        // The air is set before the rig goes on the chest, and the tick afterwards lets the client
        // see the worn rig.
        ItemStack rig = new ItemStack(EvvitiaItems.COPPER_TENTACLE_RIG.get());
        rig.set(AllDataComponents.BACKTANK_AIR, air);
        game.player.setItemSlot(EquipmentSlot.CHEST, rig);
        game.tick();
        return rig;
    }

    static ItemStack wearFull(Game game) {
        // This fresh stack only supplies maxAir; wear() puts on a new stack filled to it.
        ItemStack rig = new ItemStack(EvvitiaItems.COPPER_TENTACLE_RIG.get());
        return wear(game, BacktankUtil.maxAir(rig));
    }

    public static void doubleJump(Game game) {
        // Two separate presses with a release and a tick between them, so the client sees two jump
        // starts; the last release gets no tick of its own and takes effect on the caller's next
        // tick.
        game.jump(true);
        game.tick();
        game.jump(false);
        game.tick();
        game.jump(true);
        game.tick();
        game.jump(false);
    }

    /** Double jump, then let the rig lift the player to its standing height. */
    static void deploy(Game game) {
        doubleJump(game);
        game.tick(10);
        assertEquals(RigState.ACTIVE, RigServer.state(game.player), "deployed on the server");
    }

    /** The translation key of the action-bar message the client shows, or null. */
    static String overlayKey(Game game) {
        Component c = game.minecraft.gui.overlayMessage();
        // Null when no message is shown or when it is not a MutableComponent.
        return c instanceof MutableComponent m ? m.getKey() : null;
    }

    @Test
    void j6DoubleJumpDeploysAndStows() {
        Game game = Game.open();
        wearFull(game);
        deploy(game);
        assertEquals(RigState.ACTIVE, RigClient.state());
        // The standing height is 1.5 above the floor row's top: FLOOR_Y + 1 + 1.5.
        assertEquals(Game.FLOOR_Y + 1 + 1.5, game.player.getY(), 1e-6, "lifted to the standing height");
        assertFalse(game.player.onGround());

        doubleJump(game);
        game.tick();
        // The server reads SETTING_DOWN one tick after the second double jump, and ten more ticks
        // bring both sides to STOWED with the player on the ground.
        assertEquals(RigState.SETTING_DOWN, RigServer.state(game.player), "a second double jump sets down");
        game.tick(10);
        assertEquals(RigState.STOWED, RigClient.state());
        assertEquals(RigState.STOWED, RigServer.state(game.player), "stowed once down");
        assertTrue(game.player.onGround());
    }

    @Test
    void j7RigCarriesWalkingAndClimbing() {
        Game game = Game.open();
        ItemStack rig = wearFull(game);
        // The full air is recorded before deploying, so the drain can be shown at the end.
        int full = BacktankUtil.getAir(rig);
        deploy(game);
        double z = game.player.getZ();
        game.walk(1, 0);
        game.tick(10);
        game.walk(0, 0);
        // Ten ticks forward must cover more than three blocks along z, over 0.3 a tick on average.
        assertTrue(game.player.getZ() - z > 3.0, "carried forward: " + game.player.getZ());
        // FLOOR_Y + 2.5 is the same standing height as in j6, and it is kept while walking.
        assertEquals(Game.FLOOR_Y + 2.5, game.player.getY(), 1e-6, "level while walking");
        game.jump(true);
        game.tick(10);
        game.jump(false);
        // Holding jump for ten ticks must climb above FLOOR_Y + 4.
        assertTrue(game.player.getY() > Game.FLOOR_Y + 4, "climbed: " + game.player.getY());
        game.tick(5);
        assertEquals(RigState.ACTIVE, RigServer.state(game.player));
        assertTrue(RigServer.grips(game.player).size() >= 2, "held by the server's grips");
        assertTrue(game.player.getAbilities().mayfly, "floated while carried");
        assertTrue(BacktankUtil.getAir(RigAir.worn(game.player)) < full, "air drained");
    }

    @Test
    void j8TooFastForcesFalling() {
        Game game = Game.open();
        wearFull(game);
        deploy(game);
        // Cleared so the later key check reads only the forced-fall message.
        game.minecraft.gui.setOverlayMessage(Component.empty(), false);
        // A cheating client moves 0.8 blocks a tick, twice the rig's top speed, back and forth.
        for (int i = 0; i < 40 && RigServer.state(game.player) == RigState.ACTIVE; i++) {
            var c = game.localPlayer;
            // Only the client moves, 0.8 along z and back on alternate ticks, so the net position
            // barely changes while each step is large; the loop stops as soon as the server leaves
            // ACTIVE, or after 40 ticks.
            c.setPos(c.getX(), c.getY(), c.getZ() + (i % 2 == 0 ? 0.8 : -0.8));
            game.tick();
        }
        assertEquals(RigState.FALLING, RigServer.state(game.player));
        assertEquals("evvitia.rig.forced.speed", overlayKey(game));
        game.tick();
        // Flight is gone one tick after the fall is forced.
        assertFalse(game.player.getAbilities().mayfly, "no longer floated");
    }

    @Test
    void j10PicksUpUnderTheFeet() {
        Game game = Game.open();
        wearFull(game);
        deploy(game);
        // The item and the orb sit one above the floor, right under the player, who stands 1.5
        // higher on the rig.
        ItemEntity item = new ItemEntity(game.level, 0.5, Game.FLOOR_Y + 1, 0.5, new ItemStack(Items.COPPER_INGOT, 3));
        game.level.addFreshEntity(item);
        game.level.addFreshEntity(new ExperienceOrb(game.level, 0.5, Game.FLOOR_Y + 1, 0.5, 5));
        game.tick(3);
        assertTrue(item.isRemoved(), "item picked up from 1.5 blocks below");
        // Counted across the whole inventory, so all three ingots must have arrived.
        assertEquals(3, game.player.getInventory().items.stream().filter(s -> s.is(Items.COPPER_INGOT)).mapToInt(ItemStack::getCount).sum());
        assertTrue(game.player.totalExperience > 0, "xp picked up");
    }

    @Test
    void j11SneakingWithTheRigOut() {
        Game game = Game.open();
        // a pit ahead of the player
        for (int x = -3; x <= 3; x++) {
            // Clears the floor row itself, so nothing is underneath from z 3 to 8.
            for (int z = 3; z <= 8; z++) game.level.setBlock(new BlockPos(x, Game.FLOOR_Y, z), Blocks.AIR.defaultBlockState(), 3);
        }
        wearFull(game);
        deploy(game);
        game.sneak(true);
        game.tick(8);
        // Eight ticks of sneaking lower the player to FLOOR_Y + 1, standing on the floor, while
        // the rig stays ACTIVE.
        assertEquals(Game.FLOOR_Y + 1, game.player.getY(), 1e-6, "shift lowered the rig to the floor");
        assertEquals(RigState.ACTIVE, RigServer.state(game.player));
        assertTrue(game.localPlayer.isShiftKeyDown() && game.player.isShiftKeyDown(), "still sneaking");
        assertEquals(Pose.STANDING, game.localPlayer.getPose(), "no crouch pose on the client");
        assertEquals(Pose.STANDING, game.player.getPose(), "no crouch pose on the server");
        assertFalse(game.player.isSuppressingSlidingDownLadder(), "no ladder hold");
        game.walk(1, 0);
        // Twelve ticks forward must take the player past z 3.5 and below floor level into the pit;
        // unlike vanilla sneaking, the sneak does not stop the player at the edge.
        game.tick(12);
        assertTrue(game.player.getZ() > 3.5 && game.player.getY() < Game.FLOOR_Y + 1, "walked off the edge: " + game.player.position());
    }

    @Test
    void j12CarriedPlayerIsNotKickedForFlying() {
        Game game = Game.open();
        wearFull(game);
        deploy(game);
        game.tick(120);
        assertTrue(game.connected(), "kicked: " + game.disconnectReason);
        // After 120 carried ticks the count must be under 80, so it has to have been reset during
        // the carry.
        assertTrue(game.player.connection.aboveGroundTickCount() < 80, "airborne clock reset while carried");
    }

    /** A wall ahead to climb; the rig is carried up it to about 13 blocks above the floor. */
    /** A stone wall 7 wide and 17 high, two blocks ahead of the start. */
    static void wall(Level level) {
        for (int x = -3; x <= 3; x++) {
            for (int y = Game.FLOOR_Y + 1; y <= Game.FLOOR_Y + 17; y++) level.setBlock(new BlockPos(x, y, 2), Blocks.STONE.defaultBlockState(), 3);
        }
    }

    static void climbWall(Game game) {
        wall(game.level);
        wearFull(game);
        deploy(game);
        game.jump(true);
        // Holding jump for thirty ticks against the wall must lift the player above FLOOR_Y + 12.
        game.tick(30);
        game.jump(false);
        assertTrue(game.player.getY() > Game.FLOOR_Y + 12, "climbed: " + game.player.getY());
    }

    @Test
    void j9ReconnectOrDimensionChangeMidAirIsForgiven() {
        Game game = Game.open();
        climbWall(game);
        double y = game.player.getY();
        game.reconnect();
        // Three ticks after the reconnect both sides must read ACTIVE, and the height must be
        // within half a block of where it was.
        game.tick(3);
        assertEquals(RigState.ACTIVE, RigServer.state(game.player), "the rig resumed after the reconnect");
        assertEquals(RigState.ACTIVE, RigClient.state());
        assertEquals(y, game.player.getY(), 0.5, "held where it was");

        // through a portal into the air six blocks above the other dimension's floor
        game.changeDimension(game.player, game.nether, new Vec3(0.5, Game.FLOOR_Y + 7, 0.5));
        game.tick(40);
        assertEquals(game.nether, game.player.level());
        // Health must still be at its maximum after forty ticks, so landing from six blocks above
        // that floor did no fall damage.
        assertEquals(game.player.getMaxHealth(), game.player.getHealth(), "no fall damage");
    }

    @Test
    void j35CleanUpOnLogoutDeathDimensionChangeAndStop() {
        Game game = Game.open();
        wearFull(game);
        deploy(game);
        game.reconnect();
        // Right after the reconnect both sides read STOWED and the flight modifier is gone.
        assertEquals(RigState.STOWED, RigServer.state(game.player), "logout");
        assertEquals(RigState.STOWED, RigClient.state());
        assertFalse(game.player.getAttribute(NeoForgeMod.CREATIVE_FLIGHT).hasModifier(RigServer.FLOAT_ID), "float removed");
        game.tick(5);

        // Five ticks later the server reads ACTIVE again.
        assertEquals(RigState.ACTIVE, RigServer.state(game.player));
        game.changeDimension(game.player, game.nether, new Vec3(0.5, Game.FLOOR_Y + 1, 0.5));
        // A change onto the nether floor stows the rig at once on the server, and the client
        // follows within twenty ticks.
        assertEquals(RigState.STOWED, RigServer.state(game.player), "dimension change");
        game.tick(20);
        assertEquals(RigState.STOWED, RigClient.state());

        deploy(game);
        // 100 generic damage kills the player.
        game.player.hurt(game.player.damageSources().generic(), 100);
        assertEquals(RigState.STOWED, RigServer.state(game.player), "death");
        assertEquals(RigState.STOWED, RigClient.state());
        // respawn gives a new player object, which starts STOWED with no float modifier on its
        // client side.
        game.respawn();
        assertEquals(RigState.STOWED, RigServer.state(game.player), "the new player");
        assertEquals(RigState.STOWED, RigClient.state());
        assertFalse(game.localPlayer.getAttribute(NeoForgeMod.CREATIVE_FLIGHT).hasModifier(RigServer.FLOAT_ID));

        wearFull(game);
        deploy(game);
        game.stop();
        Game next = Game.open();
        // The same UUID shows it is the same player after the stop and reopen; it comes back
        // STOWED with no grips.
        assertEquals(game.player.getUUID(), next.player.getUUID());
        assertEquals(RigState.STOWED, RigServer.state(next.player), "server stop");
        assertEquals(RigState.STOWED, RigClient.state());
        assertTrue(RigServer.grips(next.player).isEmpty());
    }
}
