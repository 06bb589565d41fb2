/*
 * Renders frames through Game and checks what was drawn: vertices gathered per render type, items
 * passed to the item renderer with their display context, and the canceled flag of each hand's
 * RenderHandEvent. Limb geometry lands in the block sheets, the cutout sheet for solid limbs and
 * the translucent-cull sheet for faded ones, and limbs reads the last frame's list for either. The
 * tests check that third-person tentacles reach their grips, that first-person arms replace the
 * vanilla hands except one holding a map or when furled, and that limb opacity fades only
 * first-person vertices.
 */
package dev.evvitia.client;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.vertex.BufferBuilder;

import dev.evvitia.config.EvvitiaClientConfig;
import dev.evvitia.rig.Actuators;
import dev.evvitia.rig.MovingJobsTest;
import dev.evvitia.rig.RigState;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.client.CameraType;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.MapItem;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.Game;

/** What a frame draws of the rig (issue 8): tentacles, first-person arms and their opacity. */
class DrawingTest {
    private Game game;

    @AfterEach
    void stop() {
        if (game != null) game.stop();
        // Limb opacity is shared client config, so it is put back to full before the next test.
        EvvitiaClientConfig.LIMB_OPACITY.set(1.0);
    }


    /** The last frame's vertices drawn in a limb sheet (empty when none). */
    private List<BufferBuilder.Vertex> limbs(boolean translucent) {
        // A sheet nothing was drawn into has no entry, and getOrDefault turns that into an empty
        // list.
        return game.buffers().drawn().getOrDefault(
                translucent ? Sheets.translucentCullBlockSheet() : Sheets.cutoutBlockSheet(), List.of());
    }

    @Test
    void aDeployedRigDrawsFourTentaclesToItsGripsAndAStowedOneNone() {
        game = ClientRulesTest.wearing(false);
        // Third person brings the body and its tentacles into view.
        game.options().setCameraType(CameraType.THIRD_PERSON_BACK);
        game.tick(2);
        assertTrue(limbs(false).isEmpty(), "stowed: no tentacles");
        MovingJobsTest.doubleJump(game);
        game.tick(20);
        assertEquals(RigState.ACTIVE, RigClient.state());
        RigVisuals.Visual visual = RigVisuals.get(game.localPlayer);
        // Drawn vertices are relative to the camera, so each grip point is moved into the same
        // space before comparing.
        Vec3 cam = game.minecraft.gameRenderer.getMainCamera().getPosition();
        int reached = 0;
        for (int i = 0; i < 4; i++) {
            Vec3 grip = visual.slot(i).point(1F).subtract(cam);
            // A grip counts as reached when any drawn vertex lies within 0.3 of it.
            if (limbs(false).stream().anyMatch(v -> grip.distanceTo(new Vec3(v.x, v.y, v.z)) < 0.3)) reached++;
        }
        assertEquals(4, reached, "each of the four tentacles is drawn out to its grip");
    }

    /** Runs the frames with a listener that notes, per hand, whether the vanilla hand was canceled. */
    private Map<InteractionHand, Boolean> handsCanceled(int ticks) {
        Map<InteractionHand, Boolean> canceled = new EnumMap<>(InteractionHand.class);
        Consumer<RenderHandEvent> note = e -> canceled.put(e.getHand(), e.isCanceled());
        // Registered at the lowest priority and receiving canceled events, the listener sees each
        // hand's final flag after the other handlers, and each frame overwrites the last, so the
        // map holds the last frame's result.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, true, RenderHandEvent.class, note);
        try {
            game.tick(ticks);
        } finally {
            // Unregistering in finally keeps a failed tick from leaving the listener on the bus
            // for later tests.
            NeoForge.EVENT_BUS.unregister(note);
        }
        return canceled;
    }

    /** Whether the vanilla hand drew this stack since the given count of rendered items. */
    private boolean vanillaDrew(ItemStack stack, int from) {
        var drawn = game.minecraft.getItemRenderer().rendered();
        // Only entries from index from onward are searched, and stacks are compared by identity,
        // so an equal copy drawn elsewhere does not match.
        return drawn.subList(from, drawn.size()).stream().anyMatch(r -> r.stack() == stack
                && (r.context() == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
                        || r.context() == ItemDisplayContext.FIRST_PERSON_LEFT_HAND));
    }

    @Test
    void firstPersonArmsStandInForTheHandsExceptOneThatKeepsItsItem() {
        game = ClientRulesTest.wearing(true);
        // Gives the main hand an item whose vanilla drawing can be looked for.
        game.player.getInventory().add(new ItemStack(Items.COPPER_INGOT));
        // A map in the off hand is the item that keeps its vanilla hand.
        game.player.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(new MapItem(new Item.Properties())));
        game.tick(3);
        // The count of items rendered so far marks where vanillaDrew starts searching.
        int from = game.minecraft.getItemRenderer().rendered().size();
        Map<InteractionHand, Boolean> canceled = handsCanceled(2);
        assertFalse(limbs(false).isEmpty(), "the arms are drawn in the hand pass");
        assertEquals(Map.of(InteractionHand.MAIN_HAND, true, InteractionHand.OFF_HAND, false), canceled,
                "a map keeps its hand");
        assertFalse(vanillaDrew(game.localPlayer.getMainHandItem(), from));
        assertTrue(vanillaDrew(game.localPlayer.getOffhandItem(), from));

        // Furling the worn rig stops the arms, so both hands go back to vanilla.
        Actuators.furl(game.player.getItemBySlot(EquipmentSlot.CHEST), true);
        game.tick(2);
        from = game.minecraft.getItemRenderer().rendered().size();
        canceled = handsCanceled(2);
        assertEquals(Map.of(InteractionHand.MAIN_HAND, false, InteractionHand.OFF_HAND, false), canceled, "furled");
        assertTrue(vanillaDrew(game.localPlayer.getMainHandItem(), from), "the hand holds its item again");
    }

    @Test
    void limbOpacityReachesTheFirstPersonVerticesOnly() {
        game = ClientRulesTest.wearing(true);
        EvvitiaClientConfig.LIMB_OPACITY.set(0.5);
        game.tick(2);
        List<BufferBuilder.Vertex> faded = limbs(true);
        assertFalse(faded.isEmpty(), "first-person arms go to the translucent sheet");
        assertTrue(limbs(false).isEmpty());
        // Math.round(0.5F * 255) is 128, the highest alpha allowed.
        int alpha = Math.round(0.5F * 255);
        // Alpha sits in the top byte of the packed colour, so an unsigned shift by 24 gives 0 to
        // 255.
        assertTrue(faded.stream().allMatch(v -> (v.color >>> 24) <= alpha), "alpha scaled by the opacity");

        game.options().setCameraType(CameraType.THIRD_PERSON_BACK);
        game.tick(2);
        assertTrue(limbs(true).isEmpty(), "third person is always solid");
        // In third person every limb vertex keeps full alpha, 255.
        assertTrue(limbs(false).stream().allMatch(v -> (v.color >>> 24) == 255));
    }
}
