package dev.evvitia.client;

import static org.junit.jupiter.api.Assertions.*;

import com.simibubi.create.AllDataComponents;

import dev.evvitia.registry.EvvitiaDataComponents;
import dev.evvitia.registry.EvvitiaItems;
import dev.evvitia.rig.Actuators;
import dev.evvitia.rig.RigSettings;

import java.util.List;

import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.simibubi.create.AllSoundEvents;

import dev.evvitia.client.ponder.EvvitiaPonderPlugin;
import dev.evvitia.client.ponder.RigPuppetElement;
import dev.evvitia.rig.RigState;

import net.createmod.ponder.api.registration.StoryBoardEntry;
import net.createmod.ponder.foundation.PonderIndex;
import net.createmod.ponder.foundation.PonderScene;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.Game;

/** One test per client job (J20-J34), each from Game.open() as a player plays it. */
class ClientJobsTest {
    private Game game;

    @AfterEach
    void stop() {
        if (game != null) game.stop();
    }

    private static ItemStack rig(boolean fitted) {
        ItemStack rig = new ItemStack(EvvitiaItems.COPPER_TENTACLE_RIG.get());
        if (fitted) rig = Actuators.fit(rig);
        rig.set(AllDataComponents.BACKTANK_AIR, 1000);
        return rig;
    }

    static List<AbstractWidget> widgets(Screen screen) {
        return screen.children().stream().map(AbstractWidget.class::cast).toList();
    }

    /** The mouse over a widget, the wheel turned one notch at a time. */
    static void scroll(Screen screen, AbstractWidget w, int notches) {
        for (int i = 0; i < Math.abs(notches); i++) screen.mouseScrolled(w.getX() + 1, w.getY() + 1, 0, Math.signum(notches));
    }

    @Test
    void j21SettingsScreenEditedAndStoredOnClose() {
        game = Game.open();
        game.player.getInventory().add(rig(true));
        game.tick(2);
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
        assertEquals(RigSettings.DEFAULT_HEIGHT + 0.3F, stored.standingHeight(), 1e-5);
        assertEquals(Math.round(RigSettings.maxSpeed() * 10 - 2) / 10F, stored.speed(), 1e-5);
        assertEquals(RigSettings.ActivationMode.KEY, stored.activation());
        assertEquals(RigSettings.FarUseMode.RIG_OUT, stored.farUse());
    }

    private void doubleJump() {
        game.jump(true);
        game.tick();
        game.jump(false);
        game.tick(2);
        game.jump(true);
        game.tick();
        game.jump(false);
    }

    @Test
    void j31CarriedPlayerLooksCarried() {
        game = Game.open();
        game.player.setItemSlot(EquipmentSlot.CHEST, rig(false));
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
        assertEquals(50F, Mth.wrapDegrees(p.getYRot() - p.yBodyRot), 1e-3, "standing still, the body only keeps within 50 degrees");
        game.walk(1, 0);
        game.tick();
        assertEquals(37.5F, Mth.wrapDegrees(p.getYRot() - p.yBodyRot), 1e-3, "moving, it closes a quarter of the gap");
    }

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
        game.tick(2);
        game.lookAt(mob.getBoundingBox().getCenter());
        game.tick();
        game.tap(EvvitiaKeys.GRAB);
        game.lookAt(game.player.position().add(2, -1, 2));
        var lines = game.minecraft.renderBuffers().bufferSource().drawn();
        int before = lines.getOrDefault(RenderType.lines(), List.of()).size();
        game.tick(2);
        assertNotNull(ActuatorClient.setDownSpot());
        assertTrue(lines.get(RenderType.lines()).size() > before, "the set-down outline is drawn");

        int sounds = c.sounds.size();
        int particles = c.particles.size();
        game.look(0, -10);
        game.attack();
        game.tick(40);
        assertTrue(heard(sounds, SoundEvents.GENERIC_SMALL_FALL) || heard(sounds, SoundEvents.GENERIC_BIG_FALL), "impact thud");
        assertTrue(c.particles.subList(particles, c.particles.size()).stream().anyMatch(x -> x.options() == ParticleTypes.CRIT),
                "impact sparks");
    }

    private boolean heard(int from, SoundEvent sound) {
        var all = game.clientLevel.sounds;
        return all.subList(from, all.size()).stream().anyMatch(x -> x.sound() == sound);
    }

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
        while (scene.isPlaying() && ticks < 5000) {
            scene.tick();
            for (RigPuppetElement puppet : scene.getElements(RigPuppetElement.class)) puppet.renderLast(scene.getWorld(), buffers, gui, 0.5F);
            ticks++;
        }
        buffers.endBatch();
        assertFalse(scene.isPlaying(), "the storyboard ends");
        assertTrue(scene.isFinished());
        assertFalse(scene.getElements(RigPuppetElement.class).isEmpty());
        assertTrue(buffers.drawnCount() > 0, "the puppet was drawn");
    }
}
