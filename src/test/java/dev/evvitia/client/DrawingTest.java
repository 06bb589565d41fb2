package dev.evvitia.client;

import static org.junit.jupiter.api.Assertions.*;

import com.simibubi.create.AllDataComponents;

import dev.evvitia.registry.EvvitiaItems;
import dev.evvitia.rig.Actuators;

import net.minecraft.client.CameraType;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.Game;

class DrawingTest {
    private Game game;

    @AfterEach
    void stop() {
        if (game != null) game.stop();
    }

    @Test
    void scratch() {
        game = Game.open();
        ItemStack rig = new ItemStack(EvvitiaItems.COPPER_TENTACLE_RIG.get());
        rig.set(AllDataComponents.BACKTANK_AIR, 1000);
        game.player.setItemSlot(EquipmentSlot.CHEST, rig);
        game.tick(3);
        game.options().setCameraType(CameraType.THIRD_PERSON_BACK);
        game.jump(true); game.tick(); game.jump(false); game.tick(2); game.jump(true); game.tick(); game.jump(false);
        game.tick(20);
        var drawn = game.buffers().drawn();
        drawn.forEach((k, v) -> System.out.println("type " + k + " " + v.size()));
        var vis = RigVisuals.get(game.localPlayer);
        Vec3 cam = game.minecraft.gameRenderer.getMainCamera().getPosition();
        var limbs = drawn.get(Sheets.cutoutBlockSheet());
        for (int i = 0; i < 4; i++) {
            Vec3 t = vis.slot(i).point(1f);
            Vec3 rel = t.subtract(cam);
            long near = limbs.stream().filter(v -> new Vec3(v.x, v.y, v.z).distanceTo(rel) < 0.3).count();
            System.out.println("slot " + i + " " + t + " near " + near + " drawnTip " + vis.slot(i).drawnTip);
        }
        game.options().setCameraType(CameraType.FIRST_PERSON);
        game.tick(2);
        drawn.forEach((k, v) -> System.out.println("FP type " + k + " " + v.size()));
    }
}
