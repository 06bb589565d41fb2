/*
 * Drives RigServer through the client path: claim sends a RigMotionPacket with
 * PacketDistributor.sendToServer, claimTick adds a game tick, and each test then asserts
 * RigServer's state, grips and motion, often with RigClient's state and the overlay message key.
 * Setup comes from MovingJobsTest helpers that wear, deploy or climb. The cases cover a ten-packet
 * grace for bad claims before a forced fall or stow, the speed cap, descend-only states, running
 * out of air, wearing out, and stowing when the rig leaves the chest or the wearer rides or
 * spectates. They also cover hang events, the fall grace after reconnecting and regripping after a
 * dimension change.
 */
package dev.evvitia.rig;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.evvitia.client.RigClient;
import dev.evvitia.compat.BackSlot;
import dev.evvitia.network.RigMotionPacket;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

import standin.Game;

/** RigServer's rules on what a client claims and when the rig must stow, through the mod's own code. */
class RigServerRulesTest {
    /** The rig's largest step per tick: top speed 8 blocks/s, 5 % slack. */
    private static final double MAX_STEP = 8 / 20.0 * 1.05;

    /** A grip on the top face of the floor block at (x, z). */
    private static Grip floor(int x, int z) {
        // The point is the face centre, half a block in on x and z, at the block's top height,
        // Game.FLOOR_Y + 1.
        return new Grip(new Vec3(x + 0.5, Game.FLOOR_Y + 1, z + 0.5), new BlockPos(x, Game.FLOOR_Y, z), Direction.UP);
    }

    /** Sends a claim the way the client does, as a modified client could fill it. */
    private static void claim(RigState state, Vec3 motion, Grip... grips) {
        // copyOf pads the grips to four slots with null, so fewer grips reach the server as empty
        // slots; the byte array gives -1 to each of the four.
        PacketDistributor.sendToServer(new RigMotionPacket(state, motion,
                new Tentacles(Arrays.copyOf(grips, 4), new byte[] {-1, -1, -1, -1})));
    }

    /** Sends the claim, then plays one tick (the server takes it at the tick's start). */
    private static void claimTick(Game game, RigState state, Vec3 motion, Grip... grips) {
        claim(state, motion, grips);
        game.tick();
    }

    private static void clearOverlay(Game game) {
        // Cleared so that a later overlayKey check sees only a message this test triggers.
        game.minecraft.gui.setOverlayMessage(Component.empty(), false);
    }

    @Test
    void claimsWithTooFewGripsAreForgivenTenPacketsThenForcedToFall() {
        Game game = Game.open();
        MovingJobsTest.wearFull(game);
        clearOverlay(game);
        // one grip under the body, one far out of reach (dropped by the server)
        for (int i = 0; i < 10; i++) {
            // The grip at x 20 is dropped as out of reach, leaving one grip, too few to hold; ten
            // such claims are forgiven, with the motion zeroed.
            claimTick(game, RigState.ACTIVE, new Vec3(0, 0.3, 0), floor(0, 0), floor(20, 0));
            assertEquals(RigState.ACTIVE, RigServer.state(game.player), "forgiven packet " + i);
            assertEquals(1, RigServer.grips(game.player).size(), "out-of-reach grip dropped");
            assertEquals(Vec3.ZERO, RigServer.motion(game.player), "an unheld claim does not move");
            assertFalse(game.player.getAbilities().mayfly, "an unheld claim does not float");
        }
        // Counting from the first, this is the eleventh unheld claim.
        claimTick(game, RigState.ACTIVE, new Vec3(0, 0.3, 0), floor(0, 0));
        assertEquals(RigState.FALLING, RigServer.state(game.player), "the eleventh is forced to fall");
        assertEquals("evvitia.rig.forced.grips", MovingJobsTest.overlayKey(game));
        claimTick(game, RigState.ACTIVE, new Vec3(0, 0.3, 0), floor(0, 0));
        assertEquals(RigState.FALLING, RigServer.state(game.player), "no new grace once rejected");

        // held again by two grips: accepted, and a claim beyond the top speed is cut to it
        claimTick(game, RigState.ACTIVE, new Vec3(0, 0.3, 3), floor(0, 0), floor(1, 0));
        assertEquals(RigState.ACTIVE, RigServer.state(game.player));
        Vec3 m = RigServer.motion(game.player);
        assertEquals(MAX_STEP, m.length(), 1e-9, "speed cut to the top speed");
        assertEquals(10.0, m.z / m.y, 1e-9, "direction kept");
        // The flight ability is checked one tick after the accepted claim.
        game.tick();
        assertTrue(game.player.getAbilities().mayfly, "a held claim floats");

        // a non-finite claim stows at once
        claim(RigState.ACTIVE, new Vec3(Double.NaN, 0, 0), floor(0, 0), floor(1, 0));
        assertEquals(RigState.STOWED, RigServer.state(game.player));
    }

    @Test
    void settingDownMayOnlyDescend() {
        Game game = Game.open();
        MovingJobsTest.wearFull(game);
        clearOverlay(game);
        // (0, -1, 0) is longer than MAX_STEP, so it is cut to 0.42 straight down.
        claimTick(game, RigState.SETTING_DOWN, new Vec3(0, -1, 0), floor(0, 0), floor(1, 0));
        assertEquals(new Vec3(0, -MAX_STEP, 0), RigServer.motion(game.player), "straight down, at most the top speed");
        for (int i = 0; i < 10; i++) {
            // Any upward part zeroes the whole claim, the sideways 0.2 included, and ten such
            // claims leave the state unchanged.
            claimTick(game, RigState.SETTING_DOWN, new Vec3(0.2, 0.2, 0), floor(0, 0), floor(1, 0));
            assertEquals(RigState.SETTING_DOWN, RigServer.state(game.player));
            assertEquals(Vec3.ZERO, RigServer.motion(game.player), "no rise while setting down");
        }
        // The eleventh rising claim stows the rig directly instead of forcing a fall as in the
        // too-few-grips case.
        claimTick(game, RigState.SETTING_DOWN, new Vec3(0, 0.2, 0), floor(0, 0), floor(1, 0));
        assertEquals(RigState.STOWED, RigServer.state(game.player), "eleven rising claims stow the rig");
        assertEquals("evvitia.rig.forced.setting_down", MovingJobsTest.overlayKey(game));
    }

    @Test
    void airRunsOutToCrawlDownAndCrawlMayNotRise() {
        Game game = Game.open();
        // The worn rig must drain while walking within the loop's 60 ticks; the loop stops as soon
        // as the state leaves ACTIVE.
        MovingJobsTest.wear(game, 2);
        MovingJobsTest.deploy(game);
        game.walk(1, 0);
        for (int i = 0; i < 60 && RigServer.state(game.player) == RigState.ACTIVE; i++) game.tick();
        game.walk(0, 0);
        assertEquals(0, RigAir.air(game.player), "moving drained the air");
        assertEquals(RigState.CRAWL, RigServer.state(game.player), "no air: crawl");
        // One more tick lets the client learn the crawl state.
        game.tick();
        assertEquals(RigState.CRAWL, RigClient.state(), "the client was told");
        double y = game.player.getY();
        game.tick(5);
        // Five crawl steps down, measured from the height taken just before them.
        assertEquals(y - 5 * RigAir.crawlStep(), game.player.getY(), 1e-6, "crawls down at the crawl step");

        // a client claiming to rise while crawling is held to descending, then forced to fall
        clearOverlay(game);
        for (int i = 0; i < 11; i++) {
            // The server's own grips are sent back, so only the rising motion is at fault; ten
            // claims are zeroed and the eleventh forces a fall.
            claimTick(game, RigState.CRAWL, new Vec3(0.3, 0.2, 0), RigServer.grips(game.player).toArray(Grip[]::new));
            if (i < 10) assertEquals(Vec3.ZERO, RigServer.motion(game.player), "crawl claim cut: " + i);
        }
        assertEquals(RigState.FALLING, RigServer.state(game.player));
        assertEquals("evvitia.rig.forced.crawl", MovingJobsTest.overlayKey(game));
        // 30 ticks give the wearer time to land, and landing stows the rig.
        game.tick(30);
        assertTrue(game.player.onGround());
        assertEquals(RigState.STOWED, RigServer.state(game.player), "stowed on landing");

        // without air the rig does not come out: neither by double jump nor by a claim
        MovingJobsTest.doubleJump(game);
        game.tick(3);
        assertEquals(RigState.STOWED, RigClient.state());
        claimTick(game, RigState.ACTIVE, Vec3.ZERO, floor(0, 0), floor(1, 0));
        assertEquals(RigState.STOWED, RigServer.state(game.player));
    }

    @Test
    void wornOutRigStaysStowedOrSetsDown() {
        Game game = Game.open();
        ItemStack rig = MovingJobsTest.wearFull(game);
        // Damage set to the maximum is held one short, which counts as worn out.
        rig.setDamageValue(rig.getMaxDamage());
        assertTrue(TentacleRigItem.wornOut(rig));
        game.tick();
        claimTick(game, RigState.ACTIVE, Vec3.ZERO, floor(0, 0), floor(1, 0));
        assertEquals(RigState.STOWED, RigServer.state(game.player), "the server takes no worn-out rig out");

        // wearing out while carried: the rig sets down and stows on the floor
        rig.setDamageValue(0);
        game.tick();
        MovingJobsTest.deploy(game);
        rig.setDamageValue(rig.getMaxDamage());
        // Two ticks to notice the wear and switch to setting down, then ten more to reach the
        // floor and stow.
        game.tick(2);
        assertEquals(RigState.SETTING_DOWN, RigServer.state(game.player));
        game.tick(10);
        assertEquals(RigState.STOWED, RigServer.state(game.player));
        assertTrue(game.player.onGround());
    }

    @Test
    void rigStowsWhenTakenOffMovedRiddenOrSpectating() {
        Game game = Game.open();
        ItemStack rig = MovingJobsTest.wearFull(game);
        MovingJobsTest.deploy(game);
        // The chest slot is emptied while the rig is active; two ticks let both server and client
        // stow.
        game.player.setItemSlot(EquipmentSlot.CHEST, ItemStack.EMPTY);
        game.tick(2);
        assertEquals(RigState.STOWED, RigServer.state(game.player), "taken off");
        assertEquals(RigState.STOWED, RigClient.state());

        game.player.setItemSlot(EquipmentSlot.CHEST, rig);
        game.tick(5);
        MovingJobsTest.deploy(game);
        game.player.setItemSlot(EquipmentSlot.CHEST, ItemStack.EMPTY);
        // insert returns true once the back slot takes the rig; the chest is already empty, so the
        // rig sits only in the back slot.
        assertTrue(BackSlot.get().insert(game.player, rig));
        game.tick(2);
        assertEquals(RigState.STOWED, RigServer.state(game.player), "moved to the back slot");
        assertEquals(RigState.STOWED, RigClient.state());

        // back in the chest
        ItemStack back = BackSlot.get().find(game.player, s -> true);
        // A copy goes to the chest and the back-slot stack shrinks to nothing, moving the rig
        // rather than duplicating it.
        game.player.setItemSlot(EquipmentSlot.CHEST, back.copy());
        back.shrink(1);
        game.tick(15);
        MovingJobsTest.deploy(game);
        game.player.gameMode.changeGameModeForPlayer(GameType.SPECTATOR);
        game.tick(2);
        assertEquals(RigState.STOWED, RigServer.state(game.player), "spectating");
        assertEquals(RigState.STOWED, RigClient.state());
        // Back to survival so that the riding case starts from a normal game mode.
        game.player.gameMode.changeGameModeForPlayer(GameType.SURVIVAL);

        game.tick(15);
        MovingJobsTest.deploy(game);
        clearOverlay(game);
        var boat = game.spawn(EntityType.BOAT, game.player.position());
        // true forces the mount; riding stows the rig and shows the ride message.
        game.player.startRiding(boat, true);
        game.tick(2);
        assertEquals(RigState.STOWED, RigServer.state(game.player), "riding");
        assertEquals(RigState.STOWED, RigClient.state());
        assertEquals("evvitia.rig.forced.ride", MovingJobsTest.overlayKey(game));
    }

    @Test
    void hangTimerFiresEachSecondUnderACeiling() {
        Game game = Game.open();
        // A 13 by 13 stone ceiling at FLOOR_Y + 5 leaves four blocks of air above the floor's top
        // at FLOOR_Y + 1.
        for (int x = -6; x <= 6; x++) {
            for (int z = -6; z <= 6; z++) game.level.setBlock(new BlockPos(x, Game.FLOOR_Y + 5, z), Blocks.STONE.defaultBlockState(), 3);
        }
        List<Double> hangs = new ArrayList<>();
        // Collects the number of each HANG event; the finally block swaps in a listener that does
        // nothing, even when an assertion fails.
        RigEvents.listen(e -> {
            if (e.event().equals(RigEvents.HANG)) hangs.add(e.number());
        });
        try {
            MovingJobsTest.wearFull(game);
            MovingJobsTest.deploy(game);
            // Jump is held for 20 ticks and then released while the floor is still there, and no
            // hang event fires.
            game.jump(true);
            game.tick(20);
            game.jump(false);
            assertEquals(List.of(), hangs, "not hanging while the floor holds too");
            // the floor gives way: the rig hangs from the ceiling alone
            for (int x = -8; x <= 8; x++) {
                for (int z = -8; z <= 8; z++) game.level.setBlock(new BlockPos(x, Game.FLOOR_Y, z), Blocks.AIR.defaultBlockState(), 3);
            }
            // 19 ticks give no event, 5 more give 1.0 and 20 more give 2.0: one event per 20
            // ticks, its number counting the seconds spent hanging.
            game.tick(19);
            assertEquals(RigState.ACTIVE, RigServer.state(game.player));
            assertEquals(List.of(), hangs);
            game.tick(5);
            assertEquals(List.of(1.0), hangs, "a second of hanging");
            game.tick(20);
            assertEquals(List.of(1.0, 2.0), hangs);
        } finally {
            RigEvents.listen(e -> {});
        }
    }

    @Test
    void resumeGraceForgivesALandingUntilTheWearerStows() {
        Game game = Game.open();
        // climbWall leaves the player on the rig; reconnecting and one tick start the resume.
        MovingJobsTest.climbWall(game);
        game.reconnect();
        game.tick();
        // A fall of 10 blocks with multiplier 1: causeFallDamage returns false and health stays
        // full while the grace lasts.
        var fall = game.player.damageSources().fall();
        float max = game.player.getMaxHealth();
        assertFalse(game.player.causeFallDamage(10, 1, fall), "forgiven while resuming");
        assertEquals(max, game.player.getHealth());
        // A stow claim with no grips, checked without a tick, ends the grace as soon as it is
        // received.
        claim(RigState.STOWED, Vec3.ZERO);
        assertTrue(game.player.causeFallDamage(10, 1, fall), "stowing ends the grace");
        assertTrue(game.player.getHealth() < max);
    }

    @Test
    void aDimensionChangeMidClimbRegripsBesideAWallAndStowsOverOpenFloor() {
        Game game = Game.open();
        MovingJobsTest.climbWall(game);
        // A wall is built in the nether first, so the player arrives beside it at the same
        // position.
        MovingJobsTest.wall(game.nether);
        game.changeDimension(game.player, game.nether, game.player.position());
        game.tick(20);
        assertEquals(RigState.ACTIVE, RigServer.state(game.player), "regripped the other wall");
        assertEquals(RigState.ACTIVE, RigClient.state());

        // Back to the overworld at (12.5, FLOOR_Y + 3, 12.5), two blocks above the floor's top and
        // over open floor.
        game.changeDimension(game.player, game.level, new Vec3(12.5, Game.FLOOR_Y + 3, 12.5));
        // 30 ticks to fall and land, which stows the rig on both server and client.
        game.tick(30);
        assertTrue(game.player.onGround(), "landed");
        assertEquals(RigState.STOWED, RigServer.state(game.player));
        assertEquals(RigState.STOWED, RigClient.state());
    }
}
