/*
 * Drives the rig item through a running game: worn from the hand, placed as a block and filled
 * from a turning shaft, worn down, and fitted with actuators by the recipe decoded from its data
 * file. Tooltip and goggle lines are compared by translation key, which collect() gathers
 * depth-first from each component and its siblings. Each test opens its own game in the game
 * field, and the after-each step stops it.
 */
package dev.evvitia.rig;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.simibubi.create.AllDataComponents;
import com.simibubi.create.AllPartialModels;
import com.simibubi.create.content.equipment.armor.BacktankBlockEntity;
import com.simibubi.create.content.equipment.armor.BacktankRenderer;
import com.simibubi.create.content.equipment.armor.BacktankUtil;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import dev.evvitia.client.RigItemDecorator;
import dev.evvitia.registry.EvvitiaBlocks;
import dev.evvitia.registry.EvvitiaItems;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.CraftingInput;
import net.neoforged.neoforge.client.event.RegisterItemDecorationsEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.Game;
import standin.ModLoader;

/** J3, J4, J5 and J13: the rig as an item, worn, placed, worn down and fitted. */
class RigItemJobsTest {
    private Game game;

    @AfterEach
    void stop() {
        if (game != null) game.stop();
    }

    /** The translation keys of a stack's own tooltip lines, siblings included. */
    private static List<String> tooltip(ItemStack stack, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>();
        // TooltipContext.EMPTY gives the item's own hover lines without a level's context.
        stack.getItem().appendHoverText(stack, Item.TooltipContext.EMPTY, lines, flag);
        List<String> out = new ArrayList<>();
        for (Component line : lines) collect(line, out);
        return out;
    }

    private static String key(Component c) {
        // Mutable components give their translation key and others their plain text, so literal
        // lines still appear in the list.
        return c instanceof MutableComponent m ? m.getKey() : c.getString();
    }

    private static void collect(Component c, List<String> out) {
        // The parent's key goes first and then each sibling recursively, so nested lines are
        // included.
        out.add(key(c));
        for (Component s : c.getSiblings()) collect(s, out);
    }

    private void hold(ItemStack stack) {
        // Selects hotbar slot 0 and puts the stack there so the main hand holds it; the tick lets
        // the client see it.
        game.player.getInventory().selected = 0;
        game.player.getInventory().setItem(0, stack);
        game.tick();
    }

    @Test
    void j3WearGoesToChestThenBackAndASecondIsRefused() {
        game = Game.open();
        // Pitch -90 looks straight up, so the use targets no block.
        game.look(0, -90);
        hold(new ItemStack(EvvitiaItems.COPPER_TENTACLE_RIG.get()));
        game.use();
        assertTrue(game.player.getItemBySlot(EquipmentSlot.CHEST).is(EvvitiaItems.COPPER_TENTACLE_RIG.get()), "worn on the chest");
        assertTrue(game.player.getMainHandItem().isEmpty());

        // chest taken by something else: the rig goes to the Curios back slot
        game.player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.SPYGLASS));
        // With the chest taken, WornRig must report the back slot.
        hold(new ItemStack(EvvitiaItems.NETHERITE_TENTACLE_RIG.get()));
        game.use();
        assertTrue(WornRig.backRig(game.player).is(EvvitiaItems.NETHERITE_TENTACLE_RIG.get()), "worn on the back");
        assertEquals(RigSlot.BACK, WornRig.of(game.player).slot());
        assertTrue(game.player.getMainHandItem().isEmpty());

        // a second rig is refused and stays in hand
        hold(new ItemStack(EvvitiaItems.COPPER_TENTACLE_RIG.get()));
        // With a rig already worn the use is refused; the tick lets the message reach the client.
        game.use();
        game.tick();
        assertTrue(game.player.getMainHandItem().is(EvvitiaItems.COPPER_TENTACLE_RIG.get()), "second rig kept in hand");
        assertEquals("evvitia.rig.one_at_a_time", key(game.minecraft.gui.overlayMessage()));
    }

    @Test
    void j4PlacedRigFillsFromAShaftAndKeepsItsAir() {
        game = Game.open();
        // Pitch 90 looks down at the floor, so the use places the block at FLOOR_Y + 1.
        game.look(0, 90);
        hold(new ItemStack(EvvitiaItems.NETHERITE_TENTACLE_RIG_PLACEABLE.get()));
        game.use();
        BlockPos pos = new BlockPos(0, Game.FLOOR_Y + 1, 0);
        assertTrue(game.level.getBlockState(pos).is(EvvitiaBlocks.NETHERITE_TENTACLE_RIG.get()), "placed");
        BacktankBlockEntity be = (BacktankBlockEntity) game.level.getBlockEntity(pos);
        assertNotNull(be, "Create's backtank block entity on the rig block");
        assertEquals("block.evvitia.netherite_tentacle_rig", key(be.getDisplayName()), "named after its block");
        // The cog and shaft models are read from the block state and must be Create's netherite
        // ones.
        assertEquals(AllPartialModels.NETHERITE_BACKTANK_COGS, BacktankRenderer.getCogsModel(be.getBlockState()));
        assertEquals(AllPartialModels.NETHERITE_BACKTANK_SHAFT, BacktankRenderer.getShaftModel(be.getBlockState()));

        // a turning shaft fills it past a plain backtank's cap, to the scaled capacity
        int cap = RigAir.capacity(BacktankUtil.maxAir(0));
        assertTrue(cap > BacktankUtil.maxAir(0));
        be.setSpeed(256);
        // Filling at that rate takes cap / 5 ticks; ten more leave room, and the air must then
        // stop at cap rather than go past it.
        game.tick(cap / 5 + 10); // 256 rpm: 5 air a tick
        assertEquals(cap, be.getAirLevel(), "filled to the scaled capacity");
        // 15 is the full comparator signal, read at full air.
        assertEquals(15, be.getComparatorOutput());
        // The client level's copy must read the same air.
        BacktankBlockEntity client = (BacktankBlockEntity) game.clientLevel.getBlockEntity(pos);
        assertEquals(cap, client.getAirLevel(), "air level pushed to the client");

        List<Component> goggles = new ArrayList<>();
        // addToGoggleTooltip returns true when it added lines.
        assertTrue(((KineticBlockEntity) be).addToGoggleTooltip(goggles, false));
        List<String> lines = new ArrayList<>();
        goggles.forEach(c -> collect(c, lines));
        assertTrue(lines.containsAll(List.of("evvitia.goggles.rig_block", "evvitia.goggles.full")), lines.toString());

        // an empty hand picks it up with its air
        game.look(0, 90);
        hold(ItemStack.EMPTY);
        // An empty main hand using the block while looking down picks it up into slot 0.
        game.use();
        assertTrue(game.level.getBlockState(pos).isAir(), "picked up");
        ItemStack back = game.player.getInventory().getItem(0);
        assertTrue(back.is(EvvitiaItems.NETHERITE_TENTACLE_RIG.get()), back.toString());
        // The air and the raised cap carry over to the item.
        assertEquals(cap, BacktankUtil.getAir(back));
        assertEquals(cap, BacktankUtil.maxAir(back), "the item's cap is scaled like the block's");
    }

    @Test
    void j5RigNeverBreaksAndShowsItsWear() {
        game = Game.open();
        ItemStack rig = new ItemStack(EvvitiaItems.COPPER_TENTACLE_RIG.get());
        game.player.setItemSlot(EquipmentSlot.CHEST, rig);
        // 10,000 damage in one call; the break callback fails the test if it ever runs.
        rig.hurtAndBreak(10_000, game.level, game.player, broken -> fail("the rig broke"));
        assertFalse(rig.isEmpty(), "never breaks");
        // Damage stops one short of the maximum, so the stack remains and reads as worn out.
        assertEquals(rig.getMaxDamage() - 1, rig.getDamageValue());
        assertTrue(TentacleRigItem.wornOut(rig));

        // repairs with its tier's ingot
        ArmorItem copper = (ArmorItem) EvvitiaItems.COPPER_TENTACLE_RIG.get();
        ArmorItem netherite = (ArmorItem) EvvitiaItems.NETHERITE_TENTACLE_RIG.get();
        assertTrue(copper.getMaterial().value().repairIngredient().get().test(new ItemStack(Items.COPPER_INGOT)));
        assertTrue(netherite.getMaterial().value().repairIngredient().get().test(new ItemStack(Items.NETHERITE_INGOT)));

        // The fitted rig's tooltip must show the worn-out line, because of the damage done above.
        List<String> keys = tooltip(Actuators.fit(rig), TooltipFlag.NORMAL);
        assertTrue(keys.containsAll(List.of("evvitia.stats.air", "evvitia.stats.reach", "evvitia.stats.top_speed",
                "evvitia.stats.actuators", "item.durability", "evvitia.rig.worn_out")), keys.toString());
        // A fresh netherite rig read with the advanced flag.
        keys = tooltip(new ItemStack(netherite), TooltipFlag.ADVANCED);
        assertTrue(keys.containsAll(List.of("evvitia.stats.air_use", "evvitia.rig.wears_any_slot")), "air use, back-slot note: " + keys);

        // the item bar shows the wear
        var decorators = ModLoader.get().clientEvent(RegisterItemDecorationsEvent.class).getDecorators(copper);
        assertEquals(1, decorators.size());
        assertInstanceOf(RigItemDecorator.class, decorators.get(0));
        // At half damage the render records two fills: the back, 13 wide, and the wear bar, 7
        // wide, which is half of 13 rounded up from 6.5.
        rig.setDamageValue(rig.getMaxDamage() / 2);
        GuiGraphics g = new GuiGraphics(game.minecraft, game.minecraft.renderBuffers().bufferSource());
        decorators.get(0).render(g, game.minecraft.font, rig, 0, 0);
        var fills = g.drawn().stream().filter(d -> d.kind().equals("fill")).toList();
        assertEquals(2, fills.size(), "back and wear bar");
        assertEquals(13, fills.get(0).width());
        assertEquals(7, fills.get(1).width(), "half worn: about half the bar");
    }

    @Test
    void j13ActuatorsAreFittedAtACraftingTable() throws Exception {
        game = Game.open();
        // the recipe as the game loads it: the data file, read by the serializer its type names
        JsonObject json;
        try (var in = getClass().getResourceAsStream("/data/evvitia/recipe/fitting/copper_tentacle_rig.json")) {
            json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        // The serializer is looked up by the json's "type", and its codec decodes the recipe.
        var serializer = BuiltInRegistries.RECIPE_SERIALIZER.get(ResourceLocation.parse(json.get("type").getAsString()));
        FittingRecipe recipe = (FittingRecipe) serializer.codec().decode(json).getOrThrow();
        ItemStack actuator = new ItemStack(EvvitiaItems.ACTUATOR.get());
        ItemStack rig = new ItemStack(EvvitiaItems.COPPER_TENTACLE_RIG.get());
        // 321 air marks this rig, so the output can be shown to be the same one.
        rig.set(AllDataComponents.BACKTANK_AIR, 321);
        // Actuator, rig, actuator across the middle row of an otherwise empty 3 by 3 grid.
        CraftingInput grid = CraftingInput.of(3, 3, List.of(
                ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY,
                actuator, rig, actuator,
                ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY));
        assertTrue(recipe.matches(grid, game.level));
        ItemStack out = recipe.assemble(grid, game.level.registryAccess());
        assertTrue(Actuators.fitted(out));
        assertEquals(321, BacktankUtil.getAir(out), "the rig in the grid is the one fitted");

        // The fitted output between two actuators in a 3 by 1 grid must not match.
        CraftingInput again = CraftingInput.of(3, 1, List.of(actuator, out, actuator));
        assertFalse(recipe.matches(again, game.level), "an already fitted rig is refused");
    }
}
