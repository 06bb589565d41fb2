/*
 * Drives a full client-and-server game through Game to check the rig's client behaviour: deploying
 * and stowing by double jump or toggle key, the worn-out refusal, furl and grab key handling with
 * the mouse wheel, the grab caption, the settings screen and packet clamping, and the air readout.
 * Each test opens its game with wearing and then acts through key taps, presses, scrolls and
 * ticks. It reads the client side through RigClient, ActuatorClient and the gui, and the server
 * side through Grab, Actuators and the worn stack. The single game field belongs to the running
 * test and is stopped afterwards.
 */
package dev.evvitia.client;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.platform.InputConstants;
import com.simibubi.create.AllDataComponents;

import dev.evvitia.network.RigSettingsPacket;
import dev.evvitia.registry.EvvitiaDataComponents;
import dev.evvitia.registry.EvvitiaItems;
import dev.evvitia.rig.Actuators;
import dev.evvitia.rig.MovingJobsTest;
import dev.evvitia.rig.Grab;
import dev.evvitia.rig.RigSettings;
import dev.evvitia.rig.RigSlot;
import dev.evvitia.rig.RigState;
import dev.evvitia.rig.TentacleRigItem;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.Game;

/** The client's rules from the issues: what the keys, wheel and screens send, and what the HUD shows. */
class ClientRulesTest {
    /**
     * Null until a test opens a game, which is why stop checks it before stopping.
     */
    private Game game;

    @AfterEach
    void stop() {
        if (game != null) game.stop();
        // Tests bind these keys to letters, and resetting them to unknown keeps one test's binding
        // from firing in the next.
        EvvitiaKeys.TOGGLE.setKey(InputConstants.UNKNOWN);
        EvvitiaKeys.FURL.setKey(InputConstants.UNKNOWN);
        EvvitiaKeys.SETTINGS.setKey(InputConstants.UNKNOWN);
    }

    /** Opens a game with a rig on the chest, filled with air, and lets the client see it. */
    static Game wearing(boolean fitted) {
        Game game = Game.open();
        ItemStack rig = new ItemStack(EvvitiaItems.COPPER_TENTACLE_RIG.get());
        // The fitted rig is the stack Actuators.fit returns, so it is reassigned before air is set
        // on it and it is worn.
        if (fitted) rig = Actuators.fit(rig);
        rig.set(AllDataComponents.BACKTANK_AIR, 1000);
        game.player.setItemSlot(EquipmentSlot.CHEST, rig);
        // Three ticks let the equipment change reach the client before the caller acts on it.
        game.tick(3);
        return game;
    }

    private void doubleJump() {
        // Uses the shared helper so both test classes double jump the same way.
        MovingJobsTest.doubleJump(game);
    }

    private static void bind(KeyMapping key, int code) {
        // The char is used as a keyboard symbol code, and a capital letter's code point matches
        // its GLFW key code, so 'G' binds the G key.
        key.setKey(InputConstants.Type.KEYSYM.getOrCreate(code));
    }

    private static String text(Component c) {
        // A bar with no message gives null, and mapping it to an empty string makes contains
        // checks fail instead of throwing.
        return c == null ? "" : c.getString();
    }

    @Test
    void doubleJumpOrToggleKeyDeploysAndStows() {
        game = wearing(false);
        doubleJump();
        game.tick(10);
        assertEquals(RigState.ACTIVE, RigClient.state(), "a double jump deploys");
        assertTrue(game.localPlayer.getY() > Game.FLOOR_Y + 1.4, "lifted to standing height");
        doubleJump();
        game.tick();
        assertEquals(RigState.SETTING_DOWN, RigClient.state(), "a second one sets down");
        assertTrue(text(game.minecraft.gui.overlayMessage()).contains("evvitia.rig.setting_down"));
        // Forty ticks give the set-down time to finish before stowed is expected.
        game.tick(40);
        assertEquals(RigState.STOWED, RigClient.state(), "stowed once down");

        // key mode: the toggle key does it, a double jump no longer does
        game.player.getItemBySlot(EquipmentSlot.CHEST).set(EvvitiaDataComponents.RIG_SETTINGS.get(),
                new RigSettings(1.5F, Float.NaN, RigSettings.ActivationMode.KEY));
        bind(EvvitiaKeys.TOGGLE, 'G');
        // Two ticks let the new settings and the binding reach the client before the jump is
        // tried.
        game.tick(2);
        doubleJump();
        game.tick(10);
        assertEquals(RigState.STOWED, RigClient.state(), "no double jump in key mode");
        game.tap(EvvitiaKeys.TOGGLE);
        game.tick(10);
        assertEquals(RigState.ACTIVE, RigClient.state(), "the toggle key deploys");
        game.tap(EvvitiaKeys.TOGGLE);
        // No tick separates the tap from this check, so the client is expected to be setting down
        // at once.
        assertEquals(RigState.SETTING_DOWN, RigClient.state());
        // In key mode the cue uses the translation key ending in .key rather than the plain
        // setting-down key.
        assertTrue(text(game.minecraft.gui.overlayMessage()).contains("evvitia.rig.setting_down.key"),
                "the cue names the toggle key");
    }

    @Test
    void wornOutRigRefusesWithItsWarning() {
        game = wearing(false);
        ItemStack rig = game.player.getItemBySlot(EquipmentSlot.CHEST);
        // Damage equal to the maximum leaves the rig fully worn out.
        game.player.getItemBySlot(EquipmentSlot.CHEST).setDamageValue(rig.getMaxDamage());
        game.tick(2);
        doubleJump();
        game.tick(5);
        // The double jump is refused, so the rig never leaves stowed.
        assertEquals(RigState.STOWED, RigClient.state());
        assertTrue(text(game.minecraft.gui.subtitle()).contains("evvitia.rig.worn_out.warning"));
        // A subtitle is only drawn under a title, so a title has to be set as well.
        assertNotNull(game.minecraft.gui.title(), "the subtitle shows under a title");
    }

    @Test
    void furlKeySendsOnePressPerTick() {
        game = wearing(true);
        bind(EvvitiaKeys.FURL, 'F');
        // Two full press and release pairs land before any tick, and the test expects them to
        // reach the server as a single press.
        game.press(EvvitiaKeys.FURL);
        game.release(EvvitiaKeys.FURL);
        game.press(EvvitiaKeys.FURL);
        game.release(EvvitiaKeys.FURL);
        game.tick(5);
        assertTrue(Actuators.furled(game.player), "two clicks in one tick furl once");
        // Both the server player and the client's local player must agree that the rig is furled.
        assertTrue(Actuators.furled(game.localPlayer));
        // clicks made behind a screen are dropped, not fired once it closes
        game.minecraft.setScreen(new Screen(Component.empty()) {});
        // This press lands while a screen is open, and after the screen closes the furled state is
        // checked to be unchanged, so the press must not be sent late.
        game.press(EvvitiaKeys.FURL);
        game.tick();
        game.minecraft.setScreen(null);
        game.tick(5);
        assertTrue(Actuators.furled(game.player));
    }

    private Entity creeper() {
        // Two ticks after spawning let the client track the creeper before a test aims at it.
        Entity mob = game.spawn(EntityType.CREEPER, new Vec3(0.5, 64, 3.5));
        game.tick(2);
        return mob;
    }

    /** Looks at the creature and taps the grab key. */
    private void grab(Entity mob) {
        // One tick after turning lets the client's hit result point at the mob before the key is
        // tapped.
        game.lookAt(mob.getBoundingBox().getCenter());
        game.tick();
        game.tap(EvvitiaKeys.GRAB);
    }

    /** Looks up (no set-down spot) and taps the grab key. */
    private void letGo() {
        // A pitch of -80 looks nearly straight up, so nothing under the crosshair gives a set-down
        // spot, and the tap that follows counts as a release rather than a placement.
        game.look(0, -80);
        game.tick();
        assertNull(ActuatorClient.setDownSpot());
        game.tap(EvvitiaKeys.GRAB);
        game.tick();
    }

    @Test
    void grabKeyStartsPlacesOrReleasesAndTheWheelSetsTheDistance() {
        game = wearing(true);
        Entity mob = creeper();
        grab(mob);
        game.tick();
        assertSame(mob, Grab.target(game.player), "a press on a creature grabs it");
        assertTrue(ActuatorClient.local().holding());

        // wheel with the key held: the distance moves, the hotbar does not, and the release keeps hold
        double before = Grab.distance(game.player);
        int slot = game.localPlayer.getInventory().selected;
        // While the grab key is held, the wheel changes the grab distance instead of the hotbar.
        game.press(EvvitiaKeys.GRAB);
        game.tick(2);
        game.scroll(2);
        game.tick();
        game.release(EvvitiaKeys.GRAB);
        game.tick(2);
        // Two notches at half a block each give before + 1.0.
        assertEquals(before + 1.0, Grab.distance(game.player), 1e-6, "two notches, half a block each");
        assertEquals(slot, game.localPlayer.getInventory().selected, "the hotbar kept its slot");
        // A release after scrolling is not treated as a tap, so the hold survives.
        assertTrue(Grab.holding(game.player), "a release after scrolling does not set down");
        game.scroll(1);
        // With the key up, one notch moves the hotbar back one slot with wraparound: (slot + 8) %
        // 9 turns 3 into 2 and 0 into 8.
        assertEquals((slot + 8) % 9, game.localPlayer.getInventory().selected, "without the key the wheel moves the hotbar");

        // press and release over the floor: placed at the spot shown
        game.lookAt(new Vec3(0.5, Game.FLOOR_Y + 1, 2.5));
        game.tick(2);
        // The outlined spot is read before the tap so that the placement can be compared with it.
        var spot = ActuatorClient.setDownSpot();
        assertNotNull(spot);
        game.tap(EvvitiaKeys.GRAB);
        // Twenty ticks give the carry and set-down time to finish.
        game.tick(20);
        assertFalse(Grab.holding(game.player));
        // Only x and z are compared, each within 0.05.
        assertEquals(spot.feet().x, mob.getX(), 0.05, "set down where the outline was");
        assertEquals(spot.feet().z, mob.getZ(), 0.05);

        // with no spot the same press and release lets go
        grab(mob);
        game.tick();
        assertTrue(Grab.holding(game.player));
        letGo();
        assertFalse(Grab.holding(game.player), "released");
    }

    @Test
    void grabCaptionLandsAtMostTwiceRenewsOnceAndNeverOverABusyBar() {
        game = wearing(true);
        Entity mob = creeper();
        var gui = game.minecraft.gui;
        // Filling the action bar first means the first grab meets a busy bar.
        gui.setOverlayMessage(Component.literal("busy"), false);
        grab(mob);
        assertEquals("busy", text(gui.overlayMessage()), "a busy bar keeps its message");
        letGo();
        // Sixty ticks give the busy message time to run out before the rounds begin.
        game.tick(60);
        // The busy grab did not count as a landing, so rounds 1 and 2 each show the caption and
        // round 3, past the limit of two, shows none.
        for (int round = 1; round <= 3; round++) {
            grab(mob);
            assertTrue(ActuatorClient.local().holding());
            boolean caption = text(gui.overlayMessage()).contains("evvitia.hud.set_down");
            assertEquals(round <= 2, caption, "grab " + round);
            int shown = 0;
            // Counts ticks until the bar empties, capped at 200 so a caption that never clears
            // fails the assertion instead of hanging the test.
            while (gui.overlayMessage() != null && shown < 200) {
                game.tick();
                shown++;
            }
            // A caption held throughout must last exactly GrabHint.TICKS, its one renewal
            // included.
            if (caption) assertEquals(GrabHint.TICKS, shown, "renewed once while held, then gone");
            letGo();
        }
    }

    @Test
    void settingsKeyOpensTheWornRigAndTheServerClampsWhatArrives() {
        game = wearing(false);
        bind(EvvitiaKeys.SETTINGS, 'O');
        game.tap(EvvitiaKeys.SETTINGS);
        RigSettingsScreen screen = assertInstanceOf(RigSettingsScreen.class, game.minecraft.screen);
        var rows = ClientJobsTest.widgets(screen);
        // A rig without actuators shows four rows, and a fitted rig would add the far-use row.
        assertEquals(4, rows.size(), "no far-use row without actuators");
        // Two notches down on the first row lower the standing height by 0.2, which is 0.1 per
        // notch.
        ClientJobsTest.scroll(screen, rows.get(0), -2);
        // Escape closes the screen and still sends the edit.
        screen.keyPressed(InputConstants.KEY_ESCAPE, 0, 0);
        assertNull(game.minecraft.screen);
        ItemStack worn = game.player.getItemBySlot(EquipmentSlot.CHEST);
        assertEquals(RigSettings.DEFAULT_HEIGHT - 0.2F, RigSettings.of(worn).standingHeight(), 1e-5,
                "escape sends the edit as well");

        // what a client sends past the rig's limits is stored clamped; a slot without a rig is ignored
        PacketDistributor.sendToServer(new RigSettingsPacket(RigSlot.CHEST,
                new RigSettings(99F, 99F, RigSettings.ActivationMode.KEY, RigSettings.FarUseMode.OFF)));
        // Standing height 99 is stored as the rig's reach and speed 99 as maxSpeed, read straight
        // after the send.
        RigSettings stored = worn.get(EvvitiaDataComponents.RIG_SETTINGS.get());
        assertEquals((float) TentacleRigItem.reach(game.player), stored.standingHeight(), 1e-5);
        assertEquals(RigSettings.maxSpeed(), stored.speed(), 1e-5);
        // The main hand is empty, so this packet names a slot with no rig and must leave the
        // stored settings as the very same object.
        PacketDistributor.sendToServer(new RigSettingsPacket(RigSlot.MAINHAND, RigSettings.DEFAULT));
        assertTrue(game.player.getMainHandItem().isEmpty());
        assertSame(stored, worn.get(EvvitiaDataComponents.RIG_SETTINGS.get()));
    }

    @Test
    void airReadoutOnlyForASpendingRigOutsideCreative() {
        game = wearing(false);
        // In creative the rig spends no air, so no readout is expected.
        game.player.gameMode.changeGameModeForPlayer(GameType.CREATIVE);
        doubleJump();
        game.tick(10);
        assertEquals(RigState.ACTIVE, RigClient.state());
        // -1 means the readout is hidden.
        assertEquals(-1, RigAirHud.shownTicks(), "creative pays no air");
        game.player.gameMode.changeGameModeForPlayer(GameType.SURVIVAL);
        game.tick(2);
        assertTrue(RigAirHud.shownTicks() > 0);
        doubleJump();
        // Forty ticks cover the set-down, and RECENT more let the readout's recent window run out.
        game.tick(40 + RigAirHud.RECENT);
        assertEquals(RigState.STOWED, RigClient.state());
        assertEquals(-1, RigAirHud.shownTicks(), "a resting rig shows nothing");
        // Besides the readout being hidden, no text at all is drawn on the HUD.
        assertTrue(game.gui().drawn().stream().noneMatch(d -> d.kind().equals("text")));
    }
}
