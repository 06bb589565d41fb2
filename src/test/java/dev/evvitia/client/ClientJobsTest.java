/*
 * Drives client behaviour through a Game the way a player would: each test opens a game, puts a
 * rig on, ticks, presses keys or looks around, and then asserts on what the last frame recorded.
 * That record covers the open screen, HUD draws, vertices per render type, sounds, particles and
 * camera angles. Helpers build copper rigs, scroll settings widgets one notch at a time, and
 * filter the last frame's HUD text and limb vertices. The game field is closed after each test by
 * stop().
 */
package dev.evvitia.client;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.simibubi.create.AllDataComponents;
import com.simibubi.create.AllItems;
import com.simibubi.create.AllSoundEvents;

import dev.evvitia.client.ponder.EvvitiaPonderPlugin;
import dev.evvitia.client.ponder.RigPuppetElement;
import dev.evvitia.registry.EvvitiaDataComponents;
import dev.evvitia.registry.EvvitiaItems;
import dev.evvitia.rig.Actuators;
import dev.evvitia.rig.Grab;
import dev.evvitia.rig.GrabRulesTest;
import dev.evvitia.rig.MovingJobsTest;
import dev.evvitia.rig.RigAir;
import dev.evvitia.rig.RigSettings;
import dev.evvitia.rig.RigState;
import dev.evvitia.rig.WornRig;

import java.util.List;

import net.createmod.ponder.api.registration.StoryBoardEntry;
import net.createmod.ponder.foundation.PonderIndex;
import net.createmod.ponder.foundation.PonderScene;
import net.minecraft.client.CameraType;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.util.StringUtil;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.Game;
import standin.ModLoader;

/** One test per client job (J20-J34), each from Game.open() as a player plays it. */
class ClientJobsTest {
    /**
     * Null until a test opens a game, which is why stop() checks before stopping it.
     */
    private Game game;

    @AfterEach
    void stop() {
        if (game != null) game.stop();
    }

    /**
     * Always a copper rig, with 1000 air set after fitting, so bare and fitted stacks both start
     * with air. The result of fit replaces the local stack.
     */
    private static ItemStack rig(boolean fitted) {
        ItemStack rig = new ItemStack(EvvitiaItems.COPPER_TENTACLE_RIG.get());
        if (fitted) rig = Actuators.fit(rig);
        rig.set(AllDataComponents.BACKTANK_AIR, 1000);
        return rig;
    }

    /**
     * Casts every child of the screen, so a child that is not an AbstractWidget throws
     * ClassCastException. The order of the list follows children(), and the settings test relies
     * on that order.
     */
    static List<AbstractWidget> widgets(Screen screen) {
        return screen.children().stream().map(AbstractWidget.class::cast).toList();
    }

    /** The mouse over a widget, the wheel turned one notch at a time. */
    static void scroll(Screen screen, AbstractWidget w, int notches) {
        // Math.signum turns the count into one +1 or -1 scroll per notch: 3 sends three +1
        // scrolls, -2 sends two -1 scrolls and 0 sends none. Each scroll lands one pixel inside
        // the widget's top-left corner.
        for (int i = 0; i < Math.abs(notches); i++) screen.mouseScrolled(w.getX() + 1, w.getY() + 1, 0, Math.signum(notches));
    }

    /**
     * Opens the settings screen with a sneak-use while a fitted rig is held, changes each row by
     * scrolling, confirms, then reads back the settings stored on the held stack.
     */
    @Test
    void j21SettingsScreenEditedAndStoredOnClose() {
        game = Game.open();
        game.player.getInventory().add(rig(true));
        game.tick(2);
        // The use happens while sneaking, and sneaking is released only after it.
        game.sneak(true);
        game.tick();
        game.use();
        game.sneak(false);
        RigSettingsScreen screen = assertInstanceOf(RigSettingsScreen.class, game.minecraft.screen, "sneak-use opens it");
        List<AbstractWidget> w = widgets(screen); // height, speed, activation, far use, confirm
        assertEquals(5, w.size(), "a fitted rig has the far-use row");
        scroll(screen, w.get(0), 3);
        scroll(screen, w.get(1), -2);
        scroll(screen, w.get(2), 1);
        scroll(screen, w.get(3), 1);
        AbstractWidget confirm = w.get(4);
        screen.mouseClicked(confirm.getX() + 1, confirm.getY() + 1, 0);
        assertNull(game.minecraft.screen, "the confirm button closes it");
        RigSettings stored = game.player.getMainHandItem().get(EvvitiaDataComponents.RIG_SETTINGS.get());
        assertNotNull(stored, "the server stored the settings");
        // Three notches up add 0.3, so each height notch is 0.1. Two notches down take 0.2 off
        // maxSpeed, rounded to one decimal: a max speed of 1.5 gives round(15 - 2) / 10 = 1.3.
        assertEquals(RigSettings.DEFAULT_HEIGHT + 0.3F, stored.standingHeight(), 1e-5);
        assertEquals(Math.round(RigSettings.maxSpeed() * 10 - 2) / 10F, stored.speed(), 1e-5);
        // One notch on each of the two mode rows moves them to KEY and RIG_OUT.
        assertEquals(RigSettings.ActivationMode.KEY, stored.activation());
        assertEquals(RigSettings.FarUseMode.RIG_OUT, stored.farUse());
    }

    /** Whether the last frame's HUD drew this kind of thing in this colour. */
    private boolean hud(String kind, int color) {
        // Matches kind and colour together. Only the last frame is searched, so a tick has to run
        // after any change.
        return game.gui().drawn().stream().anyMatch(d -> d.kind().equals(kind) && d.color() == color);
    }

    /**
     * With a fitted rig worn, steps through the crosshair reach marks, the grab cue and its key
     * hint, the throw caption, the holding and heavy captions, and the no-air caption.
     */
    @Test
    void j20CursorCueReachMarksHintsAndCaption() {
        game = Game.open();
        game.player.setItemSlot(EquipmentSlot.CHEST, rig(true));
        game.tick(3);
        game.lookAt(new Vec3(0.5, Game.FLOOR_Y + 1, 5));
        game.tick();
        assertEquals(ActuatorSight.Mark.REACH, ActuatorSight.mark(), "past the hand, within the arm");
        assertTrue(hud("fill", 0xFFFFFFFF), "reach mark beside the crosshair");
        game.lookAt(new Vec3(0.5, Game.FLOOR_Y + 1, 6.4));
        game.tick();
        assertEquals(ActuatorSight.Mark.OUT, ActuatorSight.mark(), "just past the arm");
        assertTrue(hud("fill", 0xFFFF6040));

        Entity mob = game.spawn(EntityType.CREEPER, new Vec3(0.5, 64, 2.5));
        game.lookAt(mob.getBoundingBox().getCenter());
        game.tick();
        assertEquals(ActuatorClient.Affordance.Kind.GRAB, ActuatorSight.cue().kind());
        assertTrue(hud("fill", 0xFF60E060), "grab cue");
        assertTrue(game.gui().drawn().stream().anyMatch(d -> d.what().equals(EvvitiaKeys.GRAB.getTranslatedKeyMessage().getString())),
                "the grab key's name as a hint");
        game.tap(EvvitiaKeys.GRAB);
        // Checked before any tick, so the tap alone sets the overlay caption. The holding caption
        // needs the next frame.
        assertTrue(game.minecraft.gui.overlayMessage().getString().contains("evvitia.hud.throw"), "the caption over the hotbar");
        game.tick();
        // Drawn text is compared as a key followed by its arguments in brackets, so the mob's name
        // goes inside them.
        assertTrue(drew("evvitia.hud.holding[" + mob.getName().getString() + "]"), "what the arms hold");
        assertFalse(drew("evvitia.hud.heavy"));

        game.tap(EvvitiaKeys.GRAB);
        game.tick(2);
        assertFalse(drew("evvitia.hud.holding"), "set down: holding nothing");
        Entity golem = game.spawn(EntityType.IRON_GOLEM, new Vec3(0.5, 64, -3));
        game.lookAt(golem.getBoundingBox().getCenter());
        // Waits Grab.START_EVERY ticks after setting the creeper down before trying the next grab.
        game.tick(Grab.START_EVERY);
        game.tap(EvvitiaKeys.GRAB);
        game.tick(2);
        assertTrue(drew("evvitia.hud.holding[" + golem.getName().getString() + "] evvitia.hud.heavy"), "a heavy hold");

        game.tap(EvvitiaKeys.GRAB);
        // The rig is emptied of air while it still holds the golem, and the next frames must show
        // no hold and the no-air caption.
        game.player.getItemBySlot(EquipmentSlot.CHEST).set(AllDataComponents.BACKTANK_AIR, 0);
        game.tick(2);
        assertFalse(drew("evvitia.hud.holding"));
        assertTrue(drew("evvitia.hud.no_air"), "limp for want of air");
    }

    private boolean drew(String text) {
        // String.valueOf lets a null what() compare as the text "null" instead of throwing.
        return game.gui().drawn().stream().anyMatch(d -> String.valueOf(d.what()).equals(text));
    }

    @Test
    void j33AirHudShowsSecondsLeft() {
        game = Game.open();
        game.player.setItemSlot(EquipmentSlot.CHEST, rig(false));
        game.tick(3);
        // Before the rig is activated, no text draw of any kind may appear.
        assertTrue(game.gui().drawn().stream().noneMatch(d -> d.kind().equals("text")), "nothing while the rig rests");
        doubleJump();
        game.tick(20);
        int air = RigAir.air(game.localPlayer);
        // The expected time left is computed the way the HUD is checked to compute it: current air
        // and RigAirHud's rate through AirClock.ticks, then formatted at 20 ticks a second. For
        // example, 900 air at 0.05 a tick is 18000 ticks, which is 900 seconds.
        int left = AirClock.ticks(air, RigAirHud.rate());
        assertEquals(left, RigAirHud.shownTicks());
        String time = StringUtil.formatTickDuration(left, 20F);
        assertTrue(game.gui().drawn().stream().anyMatch(d -> d.kind().equals("text") && d.what().equals(time)),
                "the seconds left: " + time);
    }

    private void doubleJump() {
        MovingJobsTest.doubleJump(game);
    }

    /** The last frame's limb vertices (the block sheet the tentacles and arms are drawn in). */
    private List<BufferBuilder.Vertex> limbs() {
        // Only vertices in the cutout block sheet count. A frame without that sheet gives an empty
        // list, so it reads as drawing no limbs.
        return game.buffers().drawn().getOrDefault(Sheets.cutoutBlockSheet(), List.of());
    }

    /**
     * Tentacles must be drawn on the wearer in third person, and by a separate pass in first
     * person. A rig worn in the Curios back slot must be drawn too.
     */
    @Test
    void j29TentaclesDrawnInThirdAndFirstPerson() {
        game = Game.open();
        game.player.setItemSlot(EquipmentSlot.CHEST, rig(false));
        game.tick(3);
        doubleJump();
        game.tick(10);
        RigVisuals.Visual visual = RigVisuals.get(game.localPlayer);
        assertNotNull(visual);
        game.options().setCameraType(CameraType.THIRD_PERSON_BACK);
        game.tick();
        assertFalse(limbs().isEmpty(), "drawn on the wearer by the player layer");

        game.options().setCameraType(CameraType.FIRST_PERSON);
        // Waits twice FRESH_TICKS so that freshness left from the third-person frames has lapsed.
        // After that, a fresh slot can only come from the first-person pass.
        game.tick(2 * RigVisuals.FRESH_TICKS);
        assertTrue(limbs().isEmpty(), "the player model and its layer are not drawn in first person");
        for (int i = 0; i < 4; i++) {
            assertTrue(visual.slot(i).fresh(game.localPlayer.tickCount), "tentacle " + i + " drawn by the first-person pass");
        }

        // a rig used with the chest taken goes to the Curios back slot, and is drawn there
        doubleJump();
        game.tick(40);
        // A plain Create backtank fills the chest, so the rig used next cannot go there.
        game.player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(AllItems.COPPER_BACKTANK.get()));
        game.player.getInventory().add(rig(false));
        game.tick(2);
        game.use();
        game.tick(2);
        assertTrue(WornRig.of(game.localPlayer).inBack(), "worn on the back");
        doubleJump();
        game.options().setCameraType(CameraType.THIRD_PERSON_BACK);
        game.tick(10);
        assertEquals(RigState.ACTIVE, RigClient.state());
        assertFalse(limbs().isEmpty(), "drawn by the back-slot renderer");
    }

    /**
     * Arms must be drawn while the rig is stowed and reach further out while holding a creature. A
     * second wearer's arms must also be drawn on this client.
     */
    @Test
    void j30ActuatorArmsDrawnAndAnimated() {
        game = Game.open();
        game.player.setItemSlot(EquipmentSlot.CHEST, rig(true));
        game.options().setCameraType(CameraType.THIRD_PERSON_BACK);
        Entity mob = game.spawn(EntityType.CREEPER, new Vec3(0.5, 64, 3.5));
        game.lookAt(mob.getBoundingBox().getCenter());
        game.tick(10);
        assertEquals(RigState.STOWED, RigClient.state());
        double idle = reach();
        assertTrue(idle > 0, "the arms are drawn with the rig stowed");
        game.tap(EvvitiaKeys.GRAB);
        game.tick(10);
        assertTrue(reach() > idle + 0.3, "holding, an arm reaches out to the creature");

        // Emptying this player's chest removes its own arms, so any limb vertices left belong to
        // the other wearer.
        game.player.setItemSlot(EquipmentSlot.CHEST, ItemStack.EMPTY);
        ServerPlayer other = GrabRulesTest.other(game); // a fitted rig put on on the server alone
        game.tick(3);
        Vec3 cam = game.minecraft.gameRenderer.getMainCamera().getPosition();
        assertFalse(limbs().isEmpty(), "another wearer's arms drawn on this client");
        // Vertices are relative to the camera; adding the camera's x gives world x, and each
        // vertex must lie within 1.5 blocks of the other wearer.
        assertTrue(limbs().stream().allMatch(v -> Math.abs(v.x + cam.x - other.getX()) < 1.5), "on that wearer");
    }

    /** How far forward (south, +z) the last frame's limbs reach in the world. */
    private double reach() {
        // Vertex z plus the camera's z gives world z, and the player's z is then subtracted. For
        // example, vertex 0.8 plus camera 0.3 gives 1.1, so a player at 0.5 has a reach of 0.6.
        // With no vertices the maximum falls back to 0 before the subtraction.
        Vec3 cam = game.minecraft.gameRenderer.getMainCamera().getPosition();
        return limbs().stream().mapToDouble(v -> v.z + cam.z).max().orElse(0) - game.localPlayer.getZ();
    }

    /**
     * On foot the view bobs and the legs swing. Carried by an active rig, the view does not bob
     * and the legs stop. The body trails the head by a bounded angle, and the vanilla arm swing is
     * hidden on the model.
     */
    @Test
    void j31CarriedPlayerLooksCarried() {
        game = Game.open();
        game.player.setItemSlot(EquipmentSlot.CHEST, rig(true));
        game.tick(3);
        LocalPlayer p = game.localPlayer;
        game.walk(1, 0);
        game.tick(10);
        assertTrue(p.bob > 0.05F && p.walkAnimation.speed() > 0.3F, "walking on foot bobs and swings the legs");
        doubleJump();
        game.tick(8);
        assertEquals(RigState.ACTIVE, RigClient.state());
        assertTrue(p.position().subtract(p.xo, p.yo, p.zo).horizontalDistance() > 0.05, "carried forward");
        assertEquals(0F, p.bob, "no view bob");
        assertTrue(p.walkAnimation.speed() < 0.05F, "the legs come to rest");

        game.walk(0, 0);
        game.tick(5);
        game.look(p.getYRot() + 90, 0);
        game.tick();
        // The yaw turns 90 degrees while standing still, and the body is held at 50 degrees behind
        // it. One walking tick then closes a quarter of the gap: 50 - 50/4 = 37.5.
        assertEquals(50F, Mth.wrapDegrees(p.getYRot() - p.yBodyRot), 1e-3, "standing still, the body only keeps within 50 degrees");
        game.walk(1, 0);
        game.tick();
        assertEquals(37.5F, Mth.wrapDegrees(p.getYRot() - p.yBodyRot), 1e-3, "moving, it closes a quarter of the gap");

        // the arm stands in for the hand: the vanilla swing is not shown on the model
        game.walk(0, 0);
        game.options().setCameraType(CameraType.THIRD_PERSON_BACK);
        game.attack();
        game.tick(2);
        // The renderer for the player's own skin model comes from the AddLayers event, and its
        // model's attackTime shows whether a swing was posed.
        var renderer = (LivingEntityRenderer<?, ?>) ModLoader.get().clientEvent(EntityRenderersEvent.AddLayers.class)
                .getSkin(p.getSkin().model());
        assertTrue(p.getAttackAnim(0F) > 0F, "swinging");
        assertEquals(0F, renderer.getModel().attackTime, "no vanilla swing drawn");
    }

    /**
     * Covers the rig's piston sound on coming out, plant sounds and puffs, the set-down outline
     * while holding, the downward view kick on a throw and its settling, and the impact thud and
     * sparks.
     */
    @Test
    void j32SoundsParticlesAndEffects() {
        game = Game.open();
        game.player.setItemSlot(EquipmentSlot.CHEST, rig(true));
        game.tick(3);
        ClientLevel c = game.clientLevel;
        doubleJump();
        game.tick(3);
        assertTrue(heard(0, SoundEvents.PISTON_EXTEND), "the rig comes out with a piston");
        game.walk(1, 0);
        game.tick(20);
        game.walk(0, 0);
        assertTrue(heard(0, AllSoundEvents.SLIME_ADDED.getMainEvent()), "grips planted");
        assertTrue(c.particles.stream().anyMatch(x -> x.options() == ParticleTypes.ITEM_SLIME), "plant puffs");

        Entity mob = game.spawn(EntityType.CREEPER, game.player.position().add(0, 0, 3));
        game.lookAt(mob.getBoundingBox().getCenter());
        game.tick();
        assertFalse(game.buffers().drawn().containsKey(RenderType.lines()), "no outline with nothing held");
        game.tap(EvvitiaKeys.GRAB);
        game.lookAt(game.player.position().add(2, -1, 2));
        game.tick();
        assertNotNull(ActuatorClient.setDownSpot());
        assertTrue(game.buffers().drawn().containsKey(RenderType.lines()), "the set-down outline is drawn");

        // These counts mark where the throw begins, so only sounds and particles recorded after it
        // are searched.
        int sounds = c.sounds.size();
        int particles = c.particles.size();
        game.look(0, -10);
        game.attack();
        var camera = game.minecraft.gameRenderer.getMainCamera();
        // Pitch was set to -10, so adding 10 gives how far the view has moved down, since positive
        // pitch looks down. The kick must fall in (0.5, 2.5].
        float kick = camera.getXRot() + 10F;
        assertTrue(kick > 0.5F && kick <= 2.5F, "the view kicks down after the throw: " + kick);
        game.tick(40);
        assertEquals(-10F, camera.getXRot(), 1e-4, "and settles");
        assertTrue(heard(sounds, SoundEvents.GENERIC_SMALL_FALL) || heard(sounds, SoundEvents.GENERIC_BIG_FALL), "impact thud");
        assertTrue(c.particles.subList(particles, c.particles.size()).stream().anyMatch(x -> x.options() == ParticleTypes.CRIT),
                "impact sparks");
    }

    private boolean heard(int from, SoundEvent sound) {
        var all = game.clientLevel.sounds;
        // Searches only entries from index from onward, so sounds heard before that point don't
        // count.
        return all.subList(from, all.size()).stream().anyMatch(x -> x.sound() == sound);
    }

    /**
     * The copper rig must have exactly one Ponder scene carrying the mod's tag, and the netherite
     * rig must be a member of that tag. The scene is then played through, drawing its puppets each
     * tick.
     */
    @Test
    void j34PonderSceneRegisteredAndPlaysToItsEnd() {
        game = Game.open();
        List<StoryBoardEntry> scenes = PonderIndex.getScenes(EvvitiaItems.COPPER_TENTACLE_RIG.getId());
        assertEquals(1, scenes.size());
        assertTrue(scenes.get(0).tags().contains(EvvitiaPonderPlugin.TAG));
        assertNotNull(PonderIndex.getTag(EvvitiaPonderPlugin.TAG));
        assertTrue(PonderIndex.getTagMembers(EvvitiaPonderPlugin.TAG).contains(EvvitiaItems.NETHERITE_TENTACLE_RIG.getId()));

        PonderScene scene = scenes.get(0).createScene();
        assertEquals("evvitia:tentacle_rig", scene.getId());
        scene.begin();
        var buffers = MultiBufferSource.immediate(new ByteBufferBuilder(256));
        var gui = new GuiGraphics(game.minecraft, buffers);
        int ticks = 0;
        // Capped at 5000 ticks, so a storyboard that never ends fails the assertions below instead
        // of looping forever.
        while (scene.isPlaying() && ticks < 5000) {
            scene.tick();
            // Each puppet is drawn every tick at a partial tick of 0.5, into one shared buffer
            // source.
            for (RigPuppetElement puppet : scene.getElements(RigPuppetElement.class)) puppet.renderLast(scene.getWorld(), buffers, gui, 0.5F);
            ticks++;
        }
        // The batch is flushed before drawnCount is read.
        buffers.endBatch();
        assertFalse(scene.isPlaying(), "the storyboard ends");
        assertTrue(scene.isFinished());
        assertFalse(scene.getElements(RigPuppetElement.class).isEmpty());
        assertTrue(buffers.drawnCount() > 0, "the puppet was drawn");
    }
}
