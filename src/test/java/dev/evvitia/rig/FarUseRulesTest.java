package dev.evvitia.rig;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Optional;

import com.simibubi.create.AllDataComponents;

import dev.evvitia.EvvitiaIds;
import dev.evvitia.client.ActuatorClient;
import dev.evvitia.registry.EvvitiaBlocks;
import dev.evvitia.registry.EvvitiaItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.Game;

class FarUseRulesTest {
    private Game game;

    @AfterEach
    void stop() {
        if (game != null) game.stop();
    }

    private ItemStack fitted() {
        game = Game.open();
        ItemStack rig = Actuators.fit(new ItemStack(EvvitiaItems.COPPER_TENTACLE_RIG.get()));
        rig.set(AllDataComponents.BACKTANK_AIR, 1000);
        game.player.setItemSlot(EquipmentSlot.CHEST, rig);
        game.tick(2);
        return game.player.getItemBySlot(EquipmentSlot.CHEST);
    }

    static ItemStack pick() {
        Tool tool = new Tool(List.of(new Tool.Rule(List.of(EvvitiaBlocks.COPPER_TENTACLE_RIG.get()), Optional.of(8f),
                Optional.of(true))), 1f, 1);
        return new ItemStack(new DiggerItem(new Item.Properties().durability(250).component(DataComponents.TOOL, tool)));
    }

    static ItemStack sword() {
        var mods = new ItemAttributeModifiers(List.of(new ItemAttributeModifiers.Entry(Attributes.ATTACK_DAMAGE,
                new AttributeModifier(EvvitiaIds.id("test_sword"), 6, AttributeModifier.Operation.ADD_VALUE),
                EquipmentSlot.MAINHAND)), true);
        return new ItemStack(new SwordItem(new Item.Properties().durability(250)
                .component(DataComponents.ATTRIBUTE_MODIFIERS, mods)));
    }

    @Test
    void explore() {
        fitted();
        System.out.println("ranges " + game.player.blockInteractionRange() + " " + game.player.entityInteractionRange() + " client " + game.localPlayer.blockInteractionRange());
        Blaze blaze = game.spawn(EntityType.BLAZE, new Vec3(0.5, Game.FLOOR_Y + 1, 6));
        game.lookAt(blaze.getBoundingBox().getCenter());
        game.tick(20);
        System.out.println("target " + game.target() + " air " + RigAir.air(game.player));
        game.attack();
        game.tick();
        System.out.println("hp " + blaze.getHealth() + " air " + RigAir.air(game.player) + " far " + ActuatorClient.get(game.localPlayer).farTarget());
        game.player.setItemSlot(EquipmentSlot.OFFHAND, sword());
        game.tick(20);
        game.attack();
        game.tick();
        System.out.println("hp " + blaze.getHealth() + " air " + RigAir.air(game.player) + " off " + game.player.getOffhandItem().getDamageValue());
        blaze.discard();
        BlockPos pos = new BlockPos(0, Game.FLOOR_Y + 1, 5);
        game.level.setBlock(pos, EvvitiaBlocks.COPPER_TENTACLE_RIG.get().defaultBlockState(), 3);
        game.player.setItemSlot(EquipmentSlot.OFFHAND, pick());
        game.lookAt(Vec3.atCenterOf(pos));
        game.tick(2);
        System.out.println("target " + game.target());
        game.mine(40);
        game.tick();
        System.out.println("block " + game.level.getBlockState(pos) + " off " + game.player.getOffhandItem().getDamageValue() + " items " + game.level.getEntitiesOfClass(ItemEntity.class, game.player.getBoundingBox().inflate(10)).stream().map(e -> e.position() + " " + e.getItem()).toList() + " inv " + game.player.getInventory().items.stream().filter(s -> !s.isEmpty()).toList());
    }
}
