/*
 * Plays each grab refusal and each way a hold ends in a running game. grab() aims, presses the
 * grab key and reads back either a hold or the action-bar refusal, which is compared against
 * Grab.refusalKey or EvvitiaLang.refusalKey. Start, release and throw packets go straight to
 * Grab.onPacket when a test needs only the server side. All tests share a static NeoForge listener
 * and two config values, so the after-each step clears the claim flag, restores the heart cap and
 * stops the game. other() is public and also adds a second rig wearer for FarUseRulesTest.
 */
package dev.evvitia.rig;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import com.simibubi.create.AllDataComponents;
import com.simibubi.create.content.contraptions.actors.seat.SeatBlock;
import com.simibubi.create.content.contraptions.actors.seat.SeatEntity;

import dev.evvitia.client.EvvitiaKeys;
import dev.evvitia.config.EvvitiaConfig;
import dev.evvitia.network.RigGrabPacket;
import dev.evvitia.registry.EvvitiaItems;
import dev.evvitia.registry.EvvitiaLang;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.Game;

/** The grab's rules: each refusal Grab gives, and what release, set down, distance and throw do to a hold. */
public class GrabRulesTest {
    /** While set, another mod claims every entity interaction (the grab then reads as claimed). */
    private static boolean claim;

    static {
        // Registered once, when the class loads, on the global event bus; the listener then stays
        // for the rest of the run, and only the claim flag decides whether it cancels.
        NeoForge.EVENT_BUS.addListener((PlayerInteractEvent.EntityInteract e) -> {
            if (claim) e.setCanceled(true);
        });
    }

    private Game game;

    @AfterEach
    void stop() {
        // Cleared here even when a test fails midway, because the listener outlives the test.
        claim = false;
        EvvitiaConfig.GRAB_MAX_HEARTS.set(EvvitiaConfig.GRAB_MAX_HEARTS.getDefault());
        if (game != null) game.stop();
    }

    private ItemStack fitted(int air) {
        game = ActuatorJobsTest.open(air);
        return game.player.getItemBySlot(EquipmentSlot.CHEST);
    }

    private <T extends Entity> T spawn(EntityType<T> type, double z) {
        // Spawns one above the floor at x 0.5, on the same line along z where these tests place
        // their targets.
        return game.spawn(type, new Vec3(0.5, Game.FLOOR_Y + 1, z));
    }

    /** Aims at the target and presses the grab key; returns the refusal shown, or null when held. */
    private String grab(Entity target) {
        // Clears the last message so a refusal from an earlier call is not read back as this
        // one's.
        game.minecraft.gui.setOverlayMessage(null, false);
        // Ticks START_EVERY first, so each press comes at least that many ticks after the one
        // before.
        game.tick(Grab.START_EVERY);
        game.lookAt(target.getBoundingBox().getCenter());
        game.tap(EvvitiaKeys.GRAB);
        game.tick();
        // said() gives null when nothing was shown, and String.valueOf turns that into the text
        // "null", so a refusal without a message is still told apart from a hold, which returns
        // null.
        return Grab.holding(game.player) ? null : String.valueOf(ActuatorJobsTest.said(game));
    }

    private static String key(String why) {
        return EvvitiaLang.refusalKey("grab", why);
    }

    private static String key(GrabRule.Verdict verdict) {
        return Grab.refusalKey(verdict);
    }

    /** A second player on the server, wearing a fitted rig with air. */
    public static ServerPlayer other(Game game) {
        // nameUUIDFromBytes gives a name-based UUID, so the second player has the same id on every
        // run.
        ServerPlayer other = new ServerPlayer(game.server, game.level,
                new GameProfile(UUID.nameUUIDFromBytes("standin:other".getBytes(StandardCharsets.UTF_8)), "Other"));
        // Fitted and filled to 1000 air, so this wearer passes its own checks when it grabs.
        ItemStack rig = Actuators.fit(new ItemStack(EvvitiaItems.COPPER_TENTACLE_RIG.get()));
        rig.set(AllDataComponents.BACKTANK_AIR, 1000);
        other.setItemSlot(EquipmentSlot.CHEST, rig);
        // The listener is built for its effect on the player; the reference itself is not kept.
        new ServerGamePacketListenerImpl(game.server, other);
        other.moveTo(3.5, Game.FLOOR_Y + 1, 0.5, 0, 0);
        // Joined to the player list and to the level, so server-side lookups of players and
        // entities find it.
        game.server.getPlayerList().getPlayers().add(other);
        game.level.addFreshEntity(other);
        return other;
    }

    @Test
    void theWearerCanRefuse() {
        // A rig with no air, so the first refusal comes from the air check.
        ItemStack rig = fitted(0);
        Blaze blaze = spawn(EntityType.BLAZE, 2.5);
        assertEquals(key("no_air"), grab(blaze));

        rig.set(AllDataComponents.BACKTANK_AIR, 1000);
        Actuators.furl(rig, true);
        game.tick();
        // A furled rig refuses with the message constant Grab.FURLED, not a refusal key.
        assertEquals(Grab.FURLED, grab(blaze));
        Actuators.furl(rig, false);

        game.player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.COPPER_INGOT));
        game.player.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(Items.COPPER_INGOT));
        // With both hands full the grab is refused; the main hand stays full for the next two
        // grabs.
        assertEquals(key(GrabRule.Verdict.HANDS_FULL), grab(blaze));
        game.player.setItemSlot(EquipmentSlot.OFFHAND, ItemStack.EMPTY);
        // With only the off hand free, an iron golem needs two hands.
        assertEquals(key(GrabRule.Verdict.TWO_HANDS), grab(spawn(EntityType.IRON_GOLEM, -3)));
        assertNull(grab(blaze), "one free hand takes a light creature");
        // The one free hand is the off hand, so the hold is on that arm.
        assertEquals(HoldArm.OFF, Grab.arm(game.player));
    }

    @Test
    void theTargetCanRefuse() {
        fitted(1000);
        Entity boss = spawn(EntityType.WITHER, 3);
        assertEquals(key(GrabRule.Verdict.BOSS), grab(boss));
        // Each refused target is discarded after its check, because later targets spawn on the
        // same line.
        boss.discard();
        assertEquals(key(GrabRule.Verdict.NOT_LIVING), grab(spawn(EntityType.BOAT, -3)));
        Entity far = spawn(EntityType.BLAZE, 9);
        // At z 9 the blaze is farther out than a grab reaches.
        assertEquals(key(GrabRule.Verdict.TOO_FAR), grab(far));
        far.discard();

        Blaze riding = spawn(EntityType.BLAZE, 3);
        riding.startRiding(spawn(EntityType.MINECART, 3));
        game.tick();
        assertEquals(key(GrabRule.Verdict.RIDING), grab(riding));
        riding.getVehicle().discard();
        riding.discard();

        Blaze leashed = spawn(EntityType.BLAZE, -3);
        // Leashed to an armor stand, the blaze reads as owned.
        leashed.setLeashedTo(spawn(EntityType.ARMOR_STAND, -5));
        assertEquals(key(GrabRule.Verdict.OWNED), grab(leashed));

        // With the cap at 5 hearts the blaze is refused, and the cap is restored right away so
        // that claim is the only reason left for the next refusal.
        EvvitiaConfig.GRAB_MAX_HEARTS.set(5.0);
        Blaze strong = spawn(EntityType.BLAZE, 2.5);
        assertEquals(key(GrabRule.Verdict.DENIED), grab(strong), "more than 5 hearts");
        EvvitiaConfig.GRAB_MAX_HEARTS.set(EvvitiaConfig.GRAB_MAX_HEARTS.getDefault());

        claim = true;
        // The listener cancels the interaction event, and the grab reports that as claimed.
        assertEquals(key("claimed"), grab(strong));
        claim = false;

        // a wall below the eye but across the body's line: the eye aims over it, the body cannot reach
        for (int x = -2; x <= 2; x++) {
            game.level.setBlock(new BlockPos(x, Game.FLOOR_Y + 1, 2), Blocks.STONE.defaultBlockState(), 3);
        }
        // At z 4.5, behind the wall at z 2, with the cap restored and claim off, sight is the only
        // check left to fail.
        strong.moveTo(0.5, Game.FLOOR_Y + 1, 4.5, 0, 0);
        assertEquals(key(GrabRule.Verdict.NO_SIGHT), grab(strong));
    }

    @Test
    void onePlayerNeitherHoldsNorIsHeld() {
        fitted(1000);
        ServerPlayer other = other(game);
        Blaze blaze = spawn(EntityType.BLAZE, 2.5);
        game.tick();
        // The other wearer's start packet goes straight to Grab.onPacket, so it holds the blaze
        // without aiming.
        Grab.onPacket(other, RigGrabPacket.start(blaze.getId()));
        assertSame(blaze, Grab.target(other), "the other wearer holds it");
        assertEquals(key(GrabRule.Verdict.HELD), grab(blaze));
        // Aiming at the other wearer itself is refused as PLAYER.
        assertEquals(key(GrabRule.Verdict.PLAYER), grab(other));
    }

    @Test
    void theWheelStaysWithinReachAndALetGoCalmsAWhile() {
        fitted(1000);
        Blaze blaze = spawn(EntityType.BLAZE, 2.5);
        assertNull(grab(blaze));
        game.press(EvvitiaKeys.GRAB);
        // While the key is held, scrolling changes the hold distance; 30 notches is more than the
        // range, so the distance stops at the rig's reach.
        game.scroll(30);
        game.tick();
        assertEquals(TentacleRigItem.reach(game.player), Grab.distance(game.player), 1e-6, "out to the reach");
        // Scrolling back by -30 stops at the nearest allowed distance, which Hold.minDistance
        // derives from the blaze's width and the player's yaw.
        game.scroll(-30);
        game.tick();
        assertEquals(Hold.minDistance(blaze.getBbWidth(), game.player.getYRot()), Grab.distance(game.player), 1e-6,
                "in to the nearest");
        game.release(EvvitiaKeys.GRAB);
        // The release packet is sent by hand after the key is let go.
        Grab.onPacket(game.player, RigGrabPacket.release());
        assertFalse(Grab.holding(game.player));
        assertTrue(Grab.pinned(blaze), "calm after the let-go");
        // The let-go pins the blaze for CALM_TICKS, and one more tick frees it.
        game.tick(Grab.CALM_TICKS + 1);
        assertFalse(Grab.pinned(blaze), "and free after the calm");
    }

    @Test
    void aSidesShoulderIsOnTheSideItsHeldPointIs() {
        Vec3 feet = new Vec3(0, 64, 0);
        for (int side : new int[] {Hold.LEFT_SIDE, Hold.RIGHT_SIDE}) {
            // Pure geometry with no game: the eye is 1.62 above the feet and looks along +z, and
            // for each side the held point and the shoulder must fall on the same side of x 0.
            assertEquals(Math.signum(Hold.point(feet.add(0, 1.62, 0), new Vec3(0, 0, 1), 0, 1, 2, side, Double.NaN).x),
                    Math.signum(Hold.shoulder(feet, 0, 1.8, side).x), "side " + side);
        }
    }

    @Test
    void aThrowFollowsTheViewWhenTheLookIsUnusableAndItsImpactHurtsOnce() {
        fitted(1000);
        for (int x = -3; x <= 3; x++)
            for (int y = 1; y <= 3; y++) {
                // A wall seven wide and three high at z 4, behind the blaze at z 2.5, for the
                // throw to hit.
                game.level.setBlock(new BlockPos(x, Game.FLOOR_Y + y, 4), Blocks.STONE.defaultBlockState(), 3);
            }
        Blaze blaze = spawn(EntityType.BLAZE, 2.5);
        assertNull(grab(blaze));
        // Pitch -15 tilts the view upward.
        game.look(0, -15);
        game.tick();
        // The sent direction holds NaN, and the throw must then go along the player's view vector
        // instead.
        Grab.onPacket(game.player, RigGrabPacket.throwAlong(new Vec3(Double.NaN, 0, 1)));
        assertFalse(Grab.holding(game.player));
        Vec3 thrown = blaze.getDeltaMovement();
        assertEquals(Actuators.throwSpeed(RigAir.worn(game.player)), thrown.length(), 1e-6);
        assertEquals(0.0, thrown.normalize().distanceTo(game.player.getViewVector(1f)), 1e-6, "along the view");

        float health = blaze.getHealth();
        double speed = 0;
        // Up to ten ticks until the blaze's health drops; speed keeps the horizontal speed from
        // the tick before the hit, which Impact.damage is checked against within 0.5.
        for (int i = 0; i < 10 && blaze.getHealth() == health; i++) {
            speed = blaze.getDeltaMovement().horizontalDistance();
            game.tick();
        }
        assertEquals(health - Impact.damage(speed), blaze.getHealth(), 0.5, "hurt by the wall");
        assertTrue(blaze.getHealth() < health);
        float hurt = blaze.getHealth();
        // Forty more ticks against the wall must add no damage.
        game.tick(40);
        assertEquals(hurt, blaze.getHealth(), "a throw hurts once");
    }

    @Test
    void aHoldEndsWhenItsHandFillsOrTheAirRunsOut() {
        ItemStack rig = fitted(1000);
        Blaze blaze = spawn(EntityType.BLAZE, 2.5);
        assertNull(grab(blaze));
        // The item goes into the off hand, the one holding the blaze, and the hold is gone after a
        // tick.
        game.player.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(Items.COPPER_INGOT));
        game.tick();
        assertFalse(Grab.holding(game.player), "the holding hand took an item");
        game.player.setItemSlot(EquipmentSlot.OFFHAND, ItemStack.EMPTY);
        assertNull(grab(blaze));
        // With one unit of air left, the test waits the AIR_GRAB config value, taken as a tick
        // count, plus two ticks before the hold must have ended.
        rig.set(AllDataComponents.BACKTANK_AIR, 1);
        game.tick((int) EvvitiaConfig.value(EvvitiaConfig.AIR_GRAB) + 2);
        assertFalse(Grab.holding(game.player), "the grab drew the last air");
    }

    @Test
    void aCreatureSetDownOnASeatSitsInIt() {
        fitted(1000);
        Blaze blaze = spawn(EntityType.BLAZE, 2.5);
        assertNull(grab(blaze));
        Entity cart = spawn(EntityType.MINECART, 3.5);
        game.lookAt(cart.getBoundingBox().getCenter());
        // Tapping grab while aiming at the minecart sets the blaze down there, and CARRY_TICKS
        // plus two lets the carry finish.
        game.tap(EvvitiaKeys.GRAB);
        game.tick(SetDown.CARRY_TICKS + 2);
        assertFalse(Grab.holding(game.player));
        assertSame(cart, blaze.getVehicle(), "seated in the minecart it was set on");

        blaze.stopRiding();
        // The blaze is taken out of the cart and the cart removed before the second grab.
        cart.discard();
        assertNull(grab(blaze));
        BlockPos seat = new BlockPos(-2, Game.FLOOR_Y + 1, 2);
        // A Create seat placed at x -2, z 2; the aim goes to its top, half a block above its
        // centre.
        game.level.setBlock(seat, new SeatBlock(BlockBehaviour.Properties.of()).defaultBlockState(), 3);
        game.lookAt(Vec3.atCenterOf(seat).add(0, 0.5, 0));
        game.tap(EvvitiaKeys.GRAB);
        game.tick(SetDown.CARRY_TICKS + 2);
        assertFalse(Grab.holding(game.player));
        assertTrue(blaze.getVehicle() instanceof SeatEntity, "seated on the Create seat");
    }
}
