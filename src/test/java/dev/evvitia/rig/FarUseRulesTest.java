/*
 * Checks the far-use rules against a running game: FarUse.blockFar sorts blocks by distance into
 * NEAR, FAR and OUT, right clicks go through NeoForge's block-use hook the way the server handles
 * them, and far hits, the crosshair and DualWield's bonus are read back after ticks. Each test
 * opens its own game with a fitted rig holding 1000 air. The after-each step resets the player
 * config and stops that game, so a config change made mid-test does not carry into the next test.
 */
package dev.evvitia.rig;

import static org.junit.jupiter.api.Assertions.*;

import dev.evvitia.client.EvvitiaKeys;
import dev.evvitia.config.EvvitiaConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.CommonHooks;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.Game;

/** Far use's rules: how far a grip reads, what it needs and costs, what the crosshair keeps, and dual wield's bonus. */
class FarUseRulesTest {
    /**
     * Set by fitted() in each test; the after-each step stops it only when a test got that far.
     */
    private Game game;

    @AfterEach
    void stop() {
        // FAR_USE_PLAYERS is a shared static config value that tests switch off, so it goes back
        // to its default before the next test runs.
        EvvitiaConfig.FAR_USE_PLAYERS.set(EvvitiaConfig.FAR_USE_PLAYERS.getDefault());
        if (game != null) game.stop();
    }

    private ItemStack fitted() {
        // The rig is read back from the chest slot after the game opens, so furl calls act on the
        // worn stack itself.
        game = ActuatorJobsTest.open(1000);
        return game.player.getItemBySlot(EquipmentSlot.CHEST);
    }

    private String said() {
        return ActuatorJobsTest.said(game);
    }

    private BlockPos stone(int x, int y, int z) {
        BlockPos pos = new BlockPos(x, y, z);
        // Flag 3 is vanilla's update-neighbours-and-clients flag, so the client level gets the
        // block too.
        game.level.setBlock(pos, Blocks.STONE.defaultBlockState(), 3);
        return pos;
    }

    /** The server's right click on a block face, as its use packet is handled; true when let through. */
    private boolean rightClick(BlockPos pos, Direction face) {
        // The hit point is the block centre moved half a block along the face normal, which puts
        // it on that face: for (0, y, 3) and NORTH the normal is (0, 0, -1), giving (0.5, y + 0.5,
        // 3.0).
        Vec3 at = Vec3.atCenterOf(pos).add(Vec3.atLowerCornerOf(face.getNormal()).scale(0.5));
        BlockHitResult hit = new BlockHitResult(at, face, pos, false);
        // The mod refuses a click by cancelling the event, so a cancelled result returns false.
        return !CommonHooks.onRightClickBlock(game.player, InteractionHand.MAIN_HAND, pos, hit).isCanceled();
    }

    @Test
    void gripsReadNearFarOrOutAndOnlyFarOnesPay() {
        ItemStack rig = fitted();
        int y = Game.FLOOR_Y + 1;
        // One block one above the floor for each distance class; only their classes are asserted,
        // not the distances behind them.
        BlockPos near = stone(0, y, 3), far = stone(5, y, 0), out = stone(0, y, 9);
        assertEquals(FarUse.Far.NEAR, FarUse.blockFar(game.player, near));
        assertEquals(FarUse.Far.FAR, FarUse.blockFar(game.player, far));
        assertEquals(FarUse.Far.OUT, FarUse.blockFar(game.player, out));
        assertTrue(rightClick(near, Direction.NORTH));
        assertTrue(rightClick(far, Direction.WEST));
        assertFalse(rightClick(out, Direction.NORTH), "out of the rig's reach");
        // A refusal message would only show after a tick, so the tick comes before checking that
        // none was sent.
        game.tick();
        assertNull(said(), "refused without a word");

        Blaze blaze = game.spawn(EntityType.BLAZE, new Vec3(0.5, y, 4.5));
        // Four far hits land within the same tick, and the air still reads 1000 afterwards.
        for (int i = 0; i < 4; i++) FarUse.hit(game.player, blaze);
        assertEquals(1000, RigAir.air(game.player), "one charge a tick");
        game.tick();
        // After a tick, one more hit brings the air to 999, so all five hits over the two ticks
        // take a single unit between them.
        FarUse.hit(game.player, blaze);
        assertEquals(999, RigAir.air(game.player), "two far hits on two ticks: one air");

        // Furling takes effect after a tick, and blockFar then reports NEAR for the block that
        // read OUT above.
        Actuators.furl(rig, true);
        game.tick();
        assertEquals(FarUse.Far.NEAR, FarUse.blockFar(game.player, out), "no lift: the game's own reach decides");
    }

    @Test
    void farGripsNeedSightAndLeaveForPlayers() {
        fitted();
        int y = Game.FLOOR_Y + 1;
        BlockPos hidden = stone(0, y, 6);
        // A wall five wide and three high at z 5 stands between the player and the block at z 6.
        for (int x = -2; x <= 2; x++) for (int h = 0; h < 3; h++) stone(x, y + h, 5);
        // blockFar still reads FAR because it goes by distance alone; sight is checked only when
        // the click is handled.
        assertEquals(FarUse.Far.FAR, FarUse.blockFar(game.player, hidden));
        assertFalse(rightClick(hidden, Direction.UP), "a far block out of sight");
        game.tick();
        assertEquals(FarUse.NO_SIGHT, said());

        // With far use on players switched off, the second wearer is placed at x -3.5, farther out
        // than the x -1.5 used for the near hit below.
        EvvitiaConfig.FAR_USE_PLAYERS.set(false);
        ServerPlayer other = GrabRulesTest.other(game);
        other.moveTo(-3.5, y, 0.5, 0, 0);
        game.tick();
        game.lookAt(other.getBoundingBox().getCenter());
        // Twenty ticks let the attack recharge before the swing.
        game.tick(20);
        game.attack();
        game.tick();
        assertEquals(other.getMaxHealth(), other.getHealth(), "no far hit on a player");
        assertEquals(FarUse.PLAYERS, said());

        // Damage dealt directly with a player-attack source is refused at this distance too, so
        // the rule acts on the damage itself and not only on the attack input.
        other.hurt(game.player.damageSources().playerAttack(game.player), 4);
        assertEquals(other.getMaxHealth(), other.getHealth(), "nor far melee damage");
        other.moveTo(-1.5, y, 0.5, 0, 0);
        other.hurt(game.player.damageSources().playerAttack(game.player), 4);
        assertEquals(other.getMaxHealth() - 4, other.getHealth(), "near melee still lands");
    }

    @Test
    void theCrosshairKeepsOnlyWhatTheRigReaches() {
        fitted();
        stone(0, Game.FLOOR_Y + 8, 0);
        // Pitch -90 looks straight up at the stone eight above the floor.
        game.look(0, -90);
        game.tick();
        assertEquals(HitResult.Type.MISS, game.target().getType(), "overhead, past the body's reach");
        BlockPos ahead = stone(0, Game.FLOOR_Y + 1, 5);
        // Aims at the centre of the block's north face, half a block back from its centre along z.
        game.lookAt(Vec3.atCenterOf(ahead).add(0, 0, -0.5));
        game.tick();
        assertTrue(game.target() instanceof BlockHitResult b && b.getBlockPos().equals(ahead), "ahead, within it");
    }

    @Test
    void dualWieldAddsTheOffHandOnlyWhileItIsFree() {
        fitted();
        Blaze blaze = game.spawn(EntityType.BLAZE, new Vec3(0.5, Game.FLOOR_Y + 1, 2.5));
        Blaze second = game.spawn(EntityType.BLAZE, new Vec3(1.5, Game.FLOOR_Y + 1, 2.5));
        var source = game.player.damageSources().playerAttack(game.player);
        // hitBonus is called directly at full strength 1, with no swing needed.
        assertEquals(0f, DualWield.hitBonus(game.player, blaze, source, 1f), "an empty off hand adds nothing");
        game.player.setItemSlot(EquipmentSlot.OFFHAND, ActuatorJobsTest.sword());
        game.lookAt(blaze.getBoundingBox().getCenter());
        // Twenty-five ticks let the attack strength fill before the punch.
        game.tick(25);
        game.attack();
        // The expected damage is the fist's 1 plus DualWield.bonus(6, 0, 1f) at full strength.
        assertEquals(1 + DualWield.bonus(6, 0, 1f), blaze.getMaxHealth() - blaze.getHealth(), 1e-4,
                "a charged punch adds the sword whole");
        // Resetting the ticker makes the next swing uncharged, and the strength read here is the
        // one the expected damage is built from.
        game.player.resetAttackStrengthTicker();
        float strength = game.player.getAttackStrengthScale(0.5f);
        game.player.attack(second);
        // 0.2 + s² × 0.8 is vanilla's attack-strength scaling of the fist's 1 damage, and the
        // bonus is given the same strength s.
        assertEquals(0.2f + strength * strength * 0.8f + DualWield.bonus(6, 0, strength),
                second.getMaxHealth() - second.getHealth(), 1e-4, "an uncharged one its share");

        EvvitiaConfig.FAR_USE_PLAYERS.set(false);
        ServerPlayer other = GrabRulesTest.other(game);
        assertEquals(0f, DualWield.hitBonus(game.player, other, source, 1f), "players only where far use may hit them");

        // The off hand is emptied first, so the grab takes the third blaze in it, as the
        // HoldArm.OFF check confirms.
        game.player.setItemSlot(EquipmentSlot.OFFHAND, ItemStack.EMPTY);
        Blaze held = game.spawn(EntityType.BLAZE, new Vec3(-1.5, Game.FLOOR_Y + 1, 2.5));
        game.lookAt(held.getBoundingBox().getCenter());
        game.tap(EvvitiaKeys.GRAB);
        assertEquals(HoldArm.OFF, Grab.arm(game.player));
        // A sword put into the off hand while it holds the blaze still adds nothing.
        game.player.setItemSlot(EquipmentSlot.OFFHAND, ActuatorJobsTest.sword());
        assertEquals(0f, DualWield.hitBonus(game.player, blaze, source, 1f), "the off hand is holding");
    }
}
