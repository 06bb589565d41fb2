/*
 * Runs the rig's actuator features in a live game through the inputs a player uses: furling,
 * grabbing creatures and a ship, scrolling, setting down and throwing, far use, off-hand weapons
 * and tools, rig enchantments, and wear on a rig worn in the back slot. Most tests start from
 * fitted, which opens a game through open with 1000 air and returns the worn stack. They then use
 * blazeAt or rigBlock to put a target straight ahead at x 0.5 on the floor line and aim at it.
 * Each check reads server-side state such as Grab, Actuators, RigAir and attributes, and often
 * what the client shows through ActuatorClient or the hotbar message read by said. Ticks between
 * steps let server changes reach the client and let waits such as Grab.START_EVERY run out.
 */
package dev.evvitia.rig;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Optional;

import com.mojang.blaze3d.platform.InputConstants;
import com.simibubi.create.AllDataComponents;

import dev.evvitia.EvvitiaIds;
import dev.evvitia.client.ActuatorClient;
import dev.evvitia.client.EvvitiaKeys;
import dev.evvitia.compat.BackSlot;
import dev.evvitia.network.ActuatorFurlPacket;
import dev.evvitia.registry.EvvitiaAttachments;
import dev.evvitia.registry.EvvitiaBlocks;
import dev.evvitia.registry.EvvitiaItems;

import dev.ryanhcode.sable.companion.SableCompanion;
import dev.ryanhcode.sable.companion.math.BoundingBox3d;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaterniond;
import org.joml.Vector3d;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.Game;

/** The actuator jobs J14-J19, J22 and J28, each from the keys of a player wearing a fitted rig with air. */
public class ActuatorJobsTest {
    private Game game;

    @AfterEach
    void stop() {
        if (game != null) game.stop();
        // FURL is a shared key mapping that the furl test binds to R; setting it back to unknown
        // keeps that binding from reaching later tests.
        EvvitiaKeys.FURL.setKey(InputConstants.UNKNOWN);
    }

    /** A new game whose player wears a fitted copper rig with this much air. */
    public static Game open(int air) {
        Game game = Game.open();
        // The rig is fitted first, then given the requested air through Create's backtank-air
        // component.
        ItemStack rig = Actuators.fit(new ItemStack(EvvitiaItems.COPPER_TENTACLE_RIG.get()));
        rig.set(AllDataComponents.BACKTANK_AIR, air);
        game.player.setItemSlot(EquipmentSlot.CHEST, rig);
        // Two ticks pass with the rig worn, and the hotbar message is then cleared, so said
        // reports only messages caused by the test's own steps.
        game.tick(2);
        game.minecraft.gui.setOverlayMessage(null, false);
        return game;
    }

    /** The key of the message over the hotbar, or null. */
    public static String said(Game game) {
        // Any other kind of component, or no message at all, gives null.
        return game.minecraft.gui.overlayMessage() instanceof MutableComponent c ? c.getKey() : null;
    }

    /** A sword adding 6 attack damage. */
    static ItemStack sword() {
        // The modifier is bound to the main-hand slot, where vanilla counts it; the off-hand test
        // relies on the rig counting the sword from the off hand.
        var mods = new ItemAttributeModifiers(List.of(new ItemAttributeModifiers.Entry(Attributes.ATTACK_DAMAGE,
                new AttributeModifier(EvvitiaIds.id("test_sword"), 6, AttributeModifier.Operation.ADD_VALUE),
                EquipmentSlot.MAINHAND)), true);
        return new ItemStack(new SwordItem(new Item.Properties().durability(250)
                .component(DataComponents.ATTRIBUTE_MODIFIERS, mods)));
    }

    /** A pickaxe for the rig block, the one block here that drops an item. */
    private static ItemStack pick() {
        // The single rule marks the rig block correct for drops at speed 8; elsewhere the speed is
        // 1, and each block mined costs 1 durability, which the wear checks read as damage value
        // 1.
        Tool tool = new Tool(List.of(new Tool.Rule(List.of(EvvitiaBlocks.COPPER_TENTACLE_RIG.get()), Optional.of(8f),
                Optional.of(true))), 1f, 1);
        return new ItemStack(new DiggerItem(new Item.Properties().durability(250)
                .component(DataComponents.TOOL, tool)));
    }

    private ItemStack fitted() {
        // The returned stack is the instance in the chest slot, so enchanting it changes the worn
        // rig.
        game = open(1000);
        return game.player.getItemBySlot(EquipmentSlot.CHEST);
    }

    private Blaze blazeAt(double z) {
        // The blaze stands on the floor at x 0.5; the look and the tick aim the player at the
        // center of its box before the test acts.
        Blaze blaze = game.spawn(EntityType.BLAZE, new Vec3(0.5, Game.FLOOR_Y + 1, z));
        game.lookAt(blaze.getBoundingBox().getCenter());
        game.tick();
        return blaze;
    }

    private BlockPos rigBlock(double z) {
        // containing floors each coordinate, so z 2.5 gives block z 2 and z 5.5 gives block z 5;
        // flag 3 updates the block and notifies clients.
        BlockPos pos = BlockPos.containing(0.5, Game.FLOOR_Y + 1, z);
        game.level.setBlock(pos, EvvitiaBlocks.COPPER_TENTACLE_RIG.get().defaultBlockState(), 3);
        game.lookAt(Vec3.atCenterOf(pos));
        game.tick();
        return pos;
    }

    @Test
    void furlKeyFurlsAndUnfurlsTheActuators() {
        ItemStack rig = fitted();
        EvvitiaKeys.FURL.setKey(InputConstants.Type.KEYSYM.getOrCreate('R'));
        blazeAt(2.5);
        // Holding a blaze first lets the test show that furling drops the hold.
        game.tap(EvvitiaKeys.GRAB);
        assertTrue(Grab.holding(game.player));
        game.tap(EvvitiaKeys.FURL);
        // The extra tick lets the furl reach the client before both sides are checked.
        game.tick();
        assertTrue(Actuators.furled(rig), "furled on the server");
        assertTrue(Actuators.furled(game.localPlayer), "and on the client");
        assertFalse(Grab.holding(game.player), "furling lets go");
        assertNull(game.player.getAttribute(Attributes.BLOCK_INTERACTION_RANGE).getModifier(FarUse.REACH_ID),
                "furled actuators lift no reach");
        assertEquals(ActuatorFurlPacket.FURLED, said(game));
        game.tap(EvvitiaKeys.FURL);
        game.tick();
        assertTrue(Actuators.on(rig), "unfurled again");
        assertEquals(ActuatorFurlPacket.UNFURLED, said(game));
    }

    @Test
    void grabKeyHoldsAndPinsACreatureAndAHeavyOneSlowsTheWearer() {
        fitted();
        Blaze blaze = blazeAt(2.5);
        game.tap(EvvitiaKeys.GRAB);
        game.tick();
        assertSame(blaze, Grab.target(game.player));
        assertEquals(HoldArm.OFF, Grab.arm(game.player), "a light hold takes the free off hand");
        assertTrue(ActuatorClient.local().holding(), "the client is told");
        // Setting a target by hand after the grab and ticking once shows that the pin clears a
        // target set while held.
        blaze.setTarget(game.player);
        game.tick();
        assertNull(blaze.getTarget(), "a pinned mob loses its target");

        // The walking speed is read before the heavy grab, so the slowdown can be checked as a
        // factor of it.
        double walk = game.localPlayer.getAttributeValue(Attributes.MOVEMENT_SPEED);
        // The hold is released straight on the server, so the golem grab starts from no hold.
        Grab.release(game.player, "release", null);
        IronGolem golem = game.spawn(EntityType.IRON_GOLEM, new Vec3(0.5, Game.FLOOR_Y + 1, -3));
        game.lookAt(golem.getBoundingBox().getCenter());
        // Waiting Grab.START_EVERY ticks lets the next grab tap start a new hold after the
        // release.
        game.tick(Grab.START_EVERY);
        game.tap(EvvitiaKeys.GRAB);
        game.tick(2);
        assertSame(golem, Grab.target(game.player));
        assertEquals(HoldArm.BOTH, Grab.arm(game.player), "a heavy one takes both");
        assertEquals(walk * Grab.heavyFactor(), game.localPlayer.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-9,
                "and slows the wearer");
    }

    @Test
    void whileHoldingScrollSetDownAndThrow() {
        fitted();
        Blaze blaze = blazeAt(2.5);
        game.tap(EvvitiaKeys.GRAB);
        game.tick();
        double near = Grab.distance(game.player);
        // The grab key stays held while the wheel turns one notch, and its release then counts as
        // part of the scroll rather than as a set-down.
        game.press(EvvitiaKeys.GRAB);
        game.tick();
        game.scroll(1);
        game.tick();
        game.release(EvvitiaKeys.GRAB);
        game.tick();
        assertEquals(near + Hold.NOTCH, Grab.distance(game.player), 1e-6, "the wheel pushes the hold out");
        assertTrue(Grab.holding(game.player), "a scroll's release does not set down");

        // Pitch 35 looks down at the floor ahead; the tap's release starts a carried set-down that
        // needs CARRY_TICKS to finish.
        game.look(0, 35);
        game.tap(EvvitiaKeys.GRAB);
        game.tick();
        assertTrue(Grab.placing(game.player), "the key's release sets down on the looked-at spot");
        game.tick(SetDown.CARRY_TICKS + 1);
        assertFalse(Grab.holding(game.player));
        assertEquals(Game.FLOOR_Y + 1, blaze.getY(), 1e-6, "on the floor");
        assertTrue(Grab.pinned(blaze), "a let-go mob stays calm a while");

        game.lookAt(blaze.getBoundingBox().getCenter());
        game.tick(Grab.START_EVERY);
        game.tap(EvvitiaKeys.GRAB);
        game.tick();
        // Air is read after the re-grab, so the difference checked below is the throw alone.
        int air = RigAir.air(game.player);
        // A negative pitch looks slightly up; at yaw 0 the look points along +z, which is why the
        // throw shows as speed in z.
        game.look(0, -10);
        game.attack();
        assertFalse(Grab.holding(game.player), "attack throws");
        // throwCost is cast to int because the air count is a whole number.
        assertEquals(air - (int) Actuators.throwCost(game.player), RigAir.air(game.player), "the throw is paid");
        assertTrue(blaze.getDeltaMovement().z > 0.5, "flying along the look");
        assertNotNull(blaze.getExistingDataOrNull(EvvitiaAttachments.THROWN));
    }

    @Test
    void grabAShipAndTurnItWithTheMouse() {
        fitted();
        // stone ship whose plot lies at world coordinates (identity pose), added on the server alone
        var stone = Blocks.STONE.defaultBlockState();
        // A 3 by 3 layer of stone at y 65 from x -1 to 1 and z 3 to 5, the same cells the plot's
        // bounding box spans.
        for (int x = -1; x <= 1; x++) {
            for (int z = 3; z <= 5; z++) game.level.setBlock(new BlockPos(x, 65, z), stone, 3);
        }
        SableCompanion.INSTANCE.add(new ServerSubLevel(game.level, new LevelPlot(new BoundingBox3d(-1, 65, 3, 1, 65, 5)),
                new Pose3d(new Vector3d(), new Quaterniond(), new Vector3d(), new Vector3d(1, 1, 1)), 500));
        // The look point lies on the z 3 face of block (0, 65, 3), the ship's north side, which is
        // the block and face asserted next.
        game.lookAt(new Vec3(0.5, 65.5, 3));
        game.tick();
        game.tap(EvvitiaKeys.GRAB);
        game.tick(2);
        assertEquals(new BlockPos(0, 65, 3), Grab.ship(game.player));
        assertEquals(Direction.NORTH, ActuatorClient.local().shipFace(), "the client is told");
        assertTrue(Grab.shipTip(game.player, 0) != null && Grab.shipTip(game.player, 1) != null, "two hands on it");
        assertTrue(Grab.shipWeight(game.player).walk() < 1, "its weight tells");
        var ship = SableCompanion.INSTANCE.getContaining(game.level, new BlockPos(0, 65, 3));
        // Matching ids on both levels shows the ship reached the client, although it was added
        // only on the server.
        assertEquals(ship.getUniqueId(), SableCompanion.INSTANCE.getContaining(game.clientLevel, new BlockPos(0, 65, 3))
                .getUniqueId(), "the client knows the server's ship");
        // After ten ticks of walking, a pose z below -0.3 shows the ship followed the wearer away
        // from its start at zero.
        game.walk(-1, 0);
        game.tick(10);
        game.walk(0, 0);
        assertTrue(ship.logicalPose().position().z() < -0.3, "it moves with the wearer");

        float yaw = game.localPlayer.getYRot();
        // Holding grab and use together makes the next look change turn the ship instead of the
        // view; the 20-degree yaw change is then ticked three times before both keys are let go.
        game.press(EvvitiaKeys.GRAB);
        game.press(game.options().keyUse);
        game.tick();
        game.look(yaw + 20, game.localPlayer.getXRot());
        game.tick(3);
        game.release(game.options().keyUse);
        game.release(EvvitiaKeys.GRAB);
        game.tick();
        assertEquals(yaw, game.localPlayer.getYRot(), 1e-4, "the view stays put");
        assertNotEquals(new Quaterniond(), Grab.shipUser(game.player), "the ship turned");
        assertNotEquals(new Quaterniond(), ship.logicalPose().orientation(), "and turns");
        assertNotNull(Grab.ship(game.player), "a turn's release does not let go");
    }

    @Test
    void farUseReachesPastArmsLength() {
        fitted();
        // Block reach and entity reach both take the pick range derived from the worn rig's reach.
        double range = ActuatorReach.pickRange(TentacleRigItem.reach(game.player));
        assertEquals(range, game.player.blockInteractionRange(), 1e-9, "block reach lifted");
        assertEquals(range, game.localPlayer.entityInteractionRange(), 1e-9, "entity reach too, the client knows");

        // At z 5 the blaze stands past the vanilla entity reach of 3 blocks.
        Blaze blaze = blazeAt(5);
        // Twenty ticks let the attack strength recover fully before the hit.
        game.tick(20);
        game.attack();
        assertTrue(blaze.getHealth() < blaze.getMaxHealth(), "hit from afar");
        blaze.discard();
        Item placeable = EvvitiaItems.COPPER_TENTACLE_RIG_PLACEABLE.get();
        game.player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(placeable));
        // The look point is on the floor's top face in column z 5, so the block goes at (0,
        // FLOOR_Y + 1, 5), the spot checked next.
        game.lookAt(new Vec3(0.5, Game.FLOOR_Y + 1, 5.1));
        game.tick(5);
        game.use();
        assertFalse(game.level.getBlockState(new BlockPos(0, Game.FLOOR_Y + 1, 5)).isAir(), "placed from afar");
        // The wearer started with 1000 air, so 999 means the far hit and the far placing together
        // took one.
        assertEquals(999, RigAir.air(game.player), "a far hit and a far place: one air");
        game.level.removeBlock(new BlockPos(0, Game.FLOOR_Y + 1, 5), false);

        ArmorStand stand = game.spawn(EntityType.ARMOR_STAND, new Vec3(0.5, Game.FLOOR_Y + 1, 5));
        game.player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.COPPER_INGOT));
        game.lookAt(stand.getBoundingBox().getCenter());
        game.tick(5);
        game.use();
        assertTrue(stand.getItemBySlot(EquipmentSlot.CHEST).is(Items.COPPER_INGOT), "used from afar");
        // The client records the center of the stand's box as the far-use target it shows.
        assertEquals(stand.getBoundingBox().getCenter(), ActuatorClient.get(game.localPlayer).farTarget(),
                "the far use is shown");
        stand.discard();

        game.player.setItemSlot(EquipmentSlot.MAINHAND, pick());
        // z 5.5 puts the rig block at block z 5, as far out as the blaze was.
        BlockPos pos = rigBlock(5.5);
        game.mine(40);
        game.tick(2);
        assertTrue(game.level.getBlockState(pos).isAir(), "mined from afar");
        // A far-mined drop is expected in the inventory, while the near mining in the next test
        // expects the drop on the ground.
        assertTrue(game.player.getInventory().items.stream().anyMatch(i -> i.is(placeable)),
                "its drop came to the wearer");
    }

    @Test
    void offHandWeaponAndToolJoinIn() {
        fitted();
        Blaze blaze = blazeAt(2.5);
        // Each compared attack follows twenty ticks, so both hits land at full attack strength.
        game.tick(20);
        game.attack();
        float bare = blaze.getMaxHealth() - blaze.getHealth();
        game.player.setItemSlot(EquipmentSlot.OFFHAND, sword());
        game.tick(20);
        float before = blaze.getHealth();
        game.attack();
        assertTrue(before - blaze.getHealth() > bare, "the off-hand sword adds to the hit");
        assertEquals(1, game.player.getOffhandItem().getDamageValue(), "and wears");
        blaze.discard();

        game.player.setItemSlot(EquipmentSlot.OFFHAND, pick());
        // z 2.5 puts the block at z 2, within the vanilla block reach of 4.5, so this mining is
        // not a far use.
        BlockPos pos = rigBlock(2.5);
        game.mine(40);
        assertTrue(game.level.getBlockState(pos).isAir(), "the off-hand pick digs it in time");
        assertEquals(1, game.level.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(1),
                e -> e.getItem().is(EvvitiaItems.COPPER_TENTACLE_RIG_PLACEABLE.get())).size(), "and earns the drop");
        assertEquals(1, game.player.getOffhandItem().getDamageValue(), "mining wears it");
    }

    private void enchant(ItemStack rig, ResourceKey<Enchantment> key, int level) {
        // Existing enchantments are copied first, so set adds this one or replaces its level and
        // keeps the rest; the holder comes from the server's enchantment registry.
        var m = new ItemEnchantments.Mutable(rig.getTagEnchantments());
        m.set(game.server.registryAccess().registryOrThrow(Registries.ENCHANTMENT).getHolderOrThrow(key), level);
        rig.set(DataComponents.ENCHANTMENTS, m.toImmutable());
    }

    @Test
    void rigEnchantments() {
        ItemStack rig = fitted();
        enchant(rig, RigEnchants.FAR_REACH, 2);
        enchant(rig, RigEnchants.THRIFT, 3);
        enchant(rig, RigEnchants.SWIFT, 2);
        enchant(rig, RigEnchants.SILENT_STEP, 1);
        game.tick();
        // Copper's unenchanted reach works out to 5 here: level 2 at a block a level gives 7.
        assertEquals(7.0, TentacleRigItem.reach(game.player), 1e-9, "far_reach: a block a level");
        assertEquals(ActuatorReach.pickRange(7.0), game.player.blockInteractionRange(), 1e-9);
        // Two levels at 15% each give 1 + 2 × 0.15 = 1.3.
        assertEquals(1.3 * RigSettings.maxSpeed(), TentacleRigItem.topSpeed(rig), 1e-9, "swift: 15% a level faster");

        Blaze blaze = blazeAt(2.5);
        game.tap(EvvitiaKeys.GRAB);
        game.tick();
        game.attack();
        // 55% of 10 is 5.5, and the asserted drop of 5 shows the fraction is not paid.
        assertEquals(1000 - 5, RigAir.air(game.player), "thrift III: the throw's 10 air at 55%");

        // The count of sounds played so far is taken before the jumps, so any rig sound after it
        // would raise the count.
        int heard = game.minecraft.getSoundManager().played().size();
        // Two jump presses, each held for one tick and released for one, then ten ticks for the
        // rig to deploy.
        for (boolean down : new boolean[] {true, false, true, false}) {
            game.jump(down);
            game.tick();
        }
        game.tick(10);
        assertTrue(RigSide.deployed(game.player));
        assertTrue(game.player.dampensVibrations(), "silent_step: vibrations dampened");
        assertEquals(heard, game.minecraft.getSoundManager().played().size(), "and no rig sounds");

        // A second rig with only deft replaces the enchanted one, so no thrift can lower the cost
        // that is checked as zero.
        ItemStack deft = Actuators.fit(new ItemStack(EvvitiaItems.COPPER_TENTACLE_RIG.get()));
        deft.set(AllDataComponents.BACKTANK_AIR, 1000);
        enchant(deft, RigEnchants.DEFT, 1);
        game.player.setItemSlot(EquipmentSlot.CHEST, deft);
        game.lookAt(blaze.getBoundingBox().getCenter());
        game.tick(20);
        game.tap(EvvitiaKeys.GRAB);
        // Fifty ticks of holding give any hold cost time to show before the throw.
        game.tick(50);
        game.attack();
        assertFalse(Grab.holding(game.player));
        assertEquals(1000, RigAir.air(game.player), "deft: holding and throwing cost no air");
    }

    @Test
    void aBackSlotRigTakesArmourWear() {
        game = Game.open();
        assertTrue(BackSlot.get().insert(game.player, new ItemStack(EvvitiaItems.COPPER_TENTACLE_RIG.get())));
        game.tick();
        assertTrue(WornRig.of(game.player).inBack());
        game.player.hurt(game.player.damageSources().generic(), 10);
        // 10 / 4 is 2.5 and the rig takes 2, dropping the fraction as vanilla armour wear does.
        assertEquals(2, WornRig.of(game.player).stack().getDamageValue(), "a quarter of the damage");
    }
}
