/*
 * Checks the rig item rules that the other rig jobs depend on, each world test opening a Game that
 * stop() closes afterwards. FittingRecipe must accept only an unfitted rig of its own tier between
 * two actuators, and its codec must default the category. TentacleRigItem must hold damage one
 * short of the maximum. RigAir must scale tank capacity and charge fractional costs in whole
 * units. The RigEventTrigger criterion must match by event name and number bounds, and the rig_air
 * display source must render text for rig tanks only.
 */
package dev.evvitia.rig;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonParser;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.AllDataComponents;
import com.simibubi.create.api.behaviour.display.DisplaySource;
import com.simibubi.create.api.registry.CreateBuiltInRegistries;
import com.simibubi.create.content.equipment.armor.BacktankBlockEntity;
import com.simibubi.create.content.equipment.armor.BacktankUtil;
import com.simibubi.create.content.redstone.displayLink.DisplayLinkContext;

import dev.evvitia.EvvitiaIds;
import dev.evvitia.registry.EvvitiaBlocks;
import dev.evvitia.registry.EvvitiaItems;
import dev.evvitia.registry.EvvitiaRecipes;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.level.GameType;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.Game;

/** J24 and the rules the item jobs rest on: fitting, wear, air and the advancement criterion. */
class RigRulesTest {
    /**
     * Set only by tests that need a world; the criterion test never opens one, which is why stop()
     * checks for null.
     */
    private Game game;

    @AfterEach
    void stop() {
        if (game != null) game.stop();
    }

    @Test
    void fittingFitsOnlyABareRigOfItsOwnTier() {
        game = Game.open();
        FittingRecipe copper = new FittingRecipe(CraftingBookCategory.EQUIPMENT, EvvitiaItems.COPPER_TENTACLE_RIG.get());
        ItemStack a = new ItemStack(EvvitiaItems.ACTUATOR.get());
        ItemStack bare = new ItemStack(EvvitiaItems.COPPER_TENTACLE_RIG.get());
        // fit returns a separate fitted stack; the next assertion requires the bare stack to stay
        // unfitted so it can be reused below.
        ItemStack fitted = Actuators.fit(bare);
        assertFalse(Actuators.fitted(bare), "fit leaves its input alone");
        // The grid is 3 wide and 1 high, read left to right: actuator, rig, actuator. An already
        // fitted rig in the middle yields ItemStack.EMPTY rather than a second fitting.
        assertEquals(ItemStack.EMPTY, copper.assemble(CraftingInput.of(3, 1, List.of(a, fitted, a)), game.level.registryAccess()),
                "assembling a fitted rig gives nothing");
        assertFalse(copper.matches(CraftingInput.of(3, 1,
                List.of(a, new ItemStack(EvvitiaItems.NETHERITE_TENTACLE_RIG.get()), a)), game.level));
        assertFalse(copper.matches(CraftingInput.of(3, 1, List.of(a, bare, ItemStack.EMPTY)), game.level));
        assertEquals(1, Actuators.fit(new ItemStack(EvvitiaItems.COPPER_TENTACLE_RIG.get(), 3)).getCount());
        // a recipe file without a category still loads, as equipment
        var json = JsonParser.parseString("{\"rig\":\"evvitia:netherite_tentacle_rig\"}").getAsJsonObject();
        // The JSON carries only the rig, so the decoded category can only come from the codec's
        // default.
        FittingRecipe read = (FittingRecipe) EvvitiaRecipes.FITTING.get().codec().decode(json).getOrThrow();
        assertEquals(CraftingBookCategory.EQUIPMENT, read.category());
        assertSame(EvvitiaItems.NETHERITE_TENTACLE_RIG.get(), read.rig());
    }

    @Test
    void wearStopsOneShortOfBreaking() {
        game = Game.open();
        ItemStack rig = new ItemStack(EvvitiaItems.NETHERITE_TENTACLE_RIG.get());
        TentacleRigItem item = (TentacleRigItem) rig.getItem();
        int max = rig.getMaxDamage();
        assertEquals(592, max);
        // Damage 589 of 592 leaves 3 points before breaking.
        rig.setDamageValue(max - 3);
        assertFalse(TentacleRigItem.wornOut(rig));
        // 3 left minus the one that must remain is 2, so a hit of 5 is cut to 2.
        assertEquals(2, item.damageItem(rig, 5, game.player, i -> {}), "a hit is cut to what is left but one");
        // damageItem only returns the amount and the stack is still at 589, so a hit of 1 fits
        // within the 2 allowed and passes unchanged.
        assertEquals(1, item.damageItem(rig, 1, game.player, i -> {}));
        assertEquals(-2, item.damageItem(rig, -2, game.player, i -> {}), "repairs pass untouched");
        // 592 + 50 is stored as 591, the maximum minus one, and a rig at that damage counts as
        // worn out.
        rig.setDamageValue(max + 50);
        assertEquals(max - 1, rig.getDamageValue(), "set damage is held one short");
        assertTrue(TentacleRigItem.wornOut(rig));
        assertEquals(0, item.damageItem(rig, 3, game.player, i -> {}));
        // Writing the DAMAGE component directly skips setDamageValue, yet reading it back still
        // clamps to 591.
        rig.set(DataComponents.DAMAGE, max);
        assertEquals(max - 1, rig.getDamageValue(), "damage read back is held one short");
    }

    @Test
    void airCapacityScalesOnlyRigsAndPaysWholeUnits() {
        game = Game.open();
        assertEquals(2000, RigAir.capacity(1000));
        assertEquals(Integer.MAX_VALUE, RigAir.capacity(Integer.MAX_VALUE), "no overflow");
        ItemStack rig = new ItemStack(EvvitiaItems.COPPER_TENTACLE_RIG.get());
        // maxAir scales the given cap only for a rig; any other item gets the cap back unchanged.
        assertEquals(1800, RigAir.maxAir(rig, 900));
        assertEquals(900, RigAir.maxAir(new ItemStack(Items.SPYGLASS), 900), "a plain backtank keeps Create's cap");

        ItemStack netherite = new ItemStack(EvvitiaItems.NETHERITE_TENTACLE_RIG.get());
        assertEquals(RigAir.throwCost(rig) / 2, RigAir.throwCost(netherite), 1e-12, "netherite pays half");

        // The air lives on the rig's BACKTANK_AIR component; worn in the chest slot, it is what
        // RigAir.air reads for the player.
        rig.set(AllDataComponents.BACKTANK_AIR, 100);
        game.player.setItemSlot(EquipmentSlot.CHEST, rig);
        // 0.7 is less than one unit, so nothing is taken yet and the 0.7 is kept.
        RigAir.pay(game.player, 0.7);
        assertEquals(100, RigAir.air(game.player), "a fraction is banked");
        RigAir.pay(game.player, 0.6);
        assertEquals(99, RigAir.air(game.player), "0.7 + 0.6: one unit paid, 0.3 banked");
        // The banked 0.3 plus 2.7 makes exactly 3 units: 99 down to 96, nothing left banked.
        RigAir.pay(game.player, 2.7);
        assertEquals(96, RigAir.air(game.player));
        RigAir.pay(game.player, -5);
        assertEquals(96, RigAir.air(game.player));
        game.player.gameMode.changeGameModeForPlayer(GameType.CREATIVE);
        RigAir.pay(game.player, 10);
        assertEquals(96, RigAir.air(game.player), "creative pays nothing");
        assertTrue(RigAir.has(game.player));
    }

    @Test
    void rigEventCriterionMatchesItsEventAndNumberBounds() {
        var codec = RigEventTrigger.Instance.CODEC;
        var hang = codec.parse(JsonParser.parseString("{\"event\":\"hang\",\"number\":{\"min\":60}}")).getOrThrow();
        assertTrue(hang.matches("hang", 60));
        assertTrue(hang.matches("hang", 61.5));
        assertFalse(hang.matches("hang", 59.9));
        assertFalse(hang.matches("throw", 60), "another event never matches");
        var any = codec.parse(JsonParser.parseString("{\"event\":\"grab_blaze\"}")).getOrThrow();
        assertTrue(any.matches("grab_blaze", 0) && any.matches("grab_blaze", -3), "no number: any value");
        assertFalse(any.matches("Grab_Blaze", 1));
        // Both bounds are inclusive: 2 and 4 match, while 1.99 and 4.01 do not.
        var range = codec.parse(JsonParser.parseString("{\"event\":\"impact\",\"number\":{\"min\":2,\"max\":4}}")).getOrThrow();
        assertTrue(range.matches("impact", 2) && range.matches("impact", 4));
        assertFalse(range.matches("impact", 4.01) || range.matches("impact", 1.99));
        assertTrue(codec.parse(JsonParser.parseString("{\"number\":{\"min\":1}}")).isError(), "the event is required");
    }

    @Test
    void j24DisplayLinkShowsAirPercentOrBarOfTheScaledTank() {
        game = Game.open();
        BlockPos rig = new BlockPos(1, Game.FLOOR_Y + 1, 1);
        BlockPos plain = new BlockPos(3, Game.FLOOR_Y + 1, 1);
        game.level.setBlock(rig, EvvitiaBlocks.NETHERITE_TENTACLE_RIG.get().defaultBlockState(), 3);
        game.level.setBlock(plain, AllBlocks.COPPER_BACKTANK.get().defaultBlockState(), 3);
        // cap is the rig's scaled capacity over Create's base maxAir at level 0; the rig is filled
        // to a quarter of it, the plain backtank to 450.
        int cap = RigAir.capacity(BacktankUtil.maxAir(0));
        ((BacktankBlockEntity) game.level.getBlockEntity(rig)).setAirLevel(cap / 4);
        ((BacktankBlockEntity) game.level.getBlockEntity(plain)).setAirLevel(450);
        DisplaySource source = CreateBuiltInRegistries.DISPLAY_SOURCE.get(EvvitiaIds.id("rig_air"));
        // With a Label and no Mode key, getInt reads mode 0, which gives the label, a space and
        // the air amount.
        CompoundTag labelled = new CompoundTag();
        labelled.putString("Label", "Rig");
        assertEquals("Rig " + cap / 4, source.provideText(new DisplayLinkContext(game.level, rig, labelled)).get(0).getString());
        assertEquals("25%", text(source, rig, 1), "percent of the scaled capacity");
        // Mode 2 is a 20-cell bar: 25 % fills 5 cells with the first character and leaves 15 cells
        // of the second.
        assertEquals("\u2588".repeat(5) + "\u2592".repeat(15), text(source, rig, 2));
        for (int mode = 0; mode < 3; mode++) assertEquals("", text(source, plain, mode), "a plain backtank is not a rig");
        assertEquals(20, source.getPassiveRefreshTicks());
    }

    /**
     * Runs the source with only a Mode key and returns its first line as plain text.
     */
    private String text(DisplaySource source, BlockPos pos, int mode) {
        CompoundTag config = new CompoundTag();
        config.putInt("Mode", mode);
        return source.provideText(new DisplayLinkContext(game.level, pos, config)).get(0).getString();
    }
}
