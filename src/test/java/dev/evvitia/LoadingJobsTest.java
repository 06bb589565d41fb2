/*
 * Checks, from a freshly opened Game, what the mod registers at startup and what other systems
 * read from it: registry entries, network payloads, Create hookups, configs, key mappings, GUI and
 * render layers, advancements, the creative tab and datagen output. Every test but the datagen one
 * opens its own Game into the game field, which stop() closes afterwards. Presence in a registry
 * is checked by path through has(). Results whose order matters, such as GUI layers and tab
 * contents, are checked by index.
 */
package dev.evvitia;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.simibubi.create.AllBlockEntityTypes;
import com.simibubi.create.AllDataComponents;
import com.simibubi.create.api.behaviour.display.DisplaySource;
import com.simibubi.create.api.registry.CreateBuiltInRegistries;
import com.simibubi.create.content.equipment.armor.BacktankUtil;

import dev.evvitia.client.EvvitiaKeys;
import dev.evvitia.client.TentacleLayer;
import dev.evvitia.compat.BackSlot;
import dev.evvitia.compat.NoBackSlot;
import dev.evvitia.compat.NoShips;
import dev.evvitia.compat.ShipFrames;
import dev.evvitia.compat.curios.CuriosClient;
import dev.evvitia.config.EvvitiaClientConfig;
import dev.evvitia.config.EvvitiaConfig;
import dev.evvitia.display.RigAirDisplaySource;
import dev.evvitia.registry.EvvitiaBlocks;
import dev.evvitia.registry.EvvitiaItems;
import dev.evvitia.rig.Actuators;
import dev.evvitia.rig.RigAir;
import dev.evvitia.rig.RigEvents;

import java.io.Reader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import net.createmod.ponder.foundation.PonderIndex;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.DataPack;
import standin.Datagen;
import standin.Game;
import standin.ModLoader;

/** J1, J2, J23, J25 and J26: what the mod registers and what reads it. */
class LoadingJobsTest {
    /**
     * Null until a test opens a game; j26DatagenWritesEveryKindOfFile never does, which is why
     * stop() checks for null first.
     */
    private Game game;

    @AfterEach
    void stop() {
        if (game != null) game.stop();
    }

    /**
     * Every path is resolved in the mod's namespace through EvvitiaIds.id, so the tests pass short
     * paths such as "main" or "rig_air".
     */
    private static ResourceLocation id(String path) {
        return EvvitiaIds.id(path);
    }

    /**
     * Paths are checked in the order given, and Registry.get returns null for an unknown id. The
     * message names both the registry and the missing id. The first missing path fails the test,
     * so the paths after it go unchecked.
     */
    private static void has(Registry<?> registry, String... paths) {
        for (String p : paths) assertNotNull(registry.get(id(p)), registry.key().location() + " has evvitia:" + p);
    }

    /**
     * Covers the common side: every registry kind the mod adds, both payload lists, the rig
     * blocks' hookups into Create, the server config and the compat bridges chosen at startup.
     */
    @Test
    void j1ModStartRegistersEveryEntry() {
        game = Game.open();
        has(BuiltInRegistries.BLOCK, "copper_tentacle_rig", "netherite_tentacle_rig");
        has(BuiltInRegistries.ITEM, "tentacle", "incomplete_tentacle", "actuator", "incomplete_actuator",
                "copper_tentacle_rig", "netherite_tentacle_rig", "copper_tentacle_rig_placeable", "netherite_tentacle_rig_placeable");
        has(BuiltInRegistries.CREATIVE_MODE_TAB, "main");
        has(BuiltInRegistries.DATA_COMPONENT_TYPE, "rig_settings", "actuators", "actuators_furled");
        has(NeoForgeRegistries.ATTACHMENT_TYPES, "pinned", "thrown", "rig_resume");
        has(BuiltInRegistries.RECIPE_SERIALIZER, "fitting");
        has(BuiltInRegistries.TRIGGER_TYPES, "rig_event");
        has(CreateBuiltInRegistries.DISPLAY_SOURCE, "rig_air");
        for (String p : List.of("rig_motion", "rig_settings", "rig_grab", "furl")) assertNotNull(NetworkRegistry.find(id(p), true), p);
        for (String p : List.of("rig_state", "actuator_state", "far_use", "actuator_fx")) assertNotNull(NetworkRegistry.find(id(p), false), p);

        // RigBlock extends Create's BacktankBlock. Here the backtank block entity type must also
        // accept each rig's default state, and the first display source listed for each rig must
        // be the rig air source.
        for (var rig : List.of(EvvitiaBlocks.COPPER_TENTACLE_RIG.get(), EvvitiaBlocks.NETHERITE_TENTACLE_RIG.get())) {
            assertTrue(AllBlockEntityTypes.BACKTANK.get().isValid(rig.defaultBlockState()), "backtank type takes " + rig);
            assertInstanceOf(RigAirDisplaySource.class, DisplaySource.getAll(rig).get(0));
        }
        var configs = ModLoader.get().container(EvvitiaIds.MOD_ID).getConfigs();
        // The server config must be registered with its own spec. It must also already be loaded
        // once Game.open() returns.
        assertTrue(configs.stream().anyMatch(c -> c.getType() == ModConfig.Type.SERVER && c.getSpec() == EvvitiaConfig.SPEC));
        assertTrue(EvvitiaConfig.SPEC.isLoaded(), "server config loaded with the server");
        // the feature inits picked the bridges of the mods present
        assertNotSame(NoBackSlot.INSTANCE, BackSlot.get());
        assertFalse(ShipFrames.get() instanceof NoShips);
    }

    /**
     * Covers client startup: the client config, the Ponder plugin, the four key mappings, where
     * the air HUD layer sits, the tentacle render layer on every player skin and the Curios
     * renderer for the netherite rig.
     */
    @Test
    void j2ClientStartRegistersItsParts() throws Exception {
        game = Game.open();
        ModLoader loader = ModLoader.get();
        var configs = loader.container(EvvitiaIds.MOD_ID).getConfigs();
        assertTrue(configs.stream().anyMatch(c -> c.getType() == ModConfig.Type.CLIENT && c.getSpec() == EvvitiaClientConfig.SPEC));
        assertTrue(PonderIndex.streamPlugins().anyMatch(p -> p.getModId().equals(EvvitiaIds.MOD_ID)), "ponder plugin");
        assertTrue(loader.clientEvent(RegisterKeyMappingsEvent.class).getMappings()
                .containsAll(List.of(EvvitiaKeys.SETTINGS, EvvitiaKeys.TOGGLE, EvvitiaKeys.GRAB, EvvitiaKeys.FURL)));

        var layers = loader.clientEvent(RegisterGuiLayersEvent.class).getLayers().stream().map(e -> e.id()).toList();
        // The rig air layer must come right after the vanilla air layer: with AIR_LEVEL at index
        // 7, rig_air must be at 8. If rig_air is missing, indexOf gives -1, which equals no index
        // plus one, so that case fails too.
        assertEquals(layers.indexOf(VanillaGuiLayers.AIR_LEVEL) + 1, layers.indexOf(id("rig_air")), "air HUD over the air bar");

        var addLayers = loader.clientEvent(EntityRenderersEvent.AddLayers.class);
        // LivingEntityRenderer keeps its layers in a non-public field, so the field is read by
        // reflection, and setAccessible must come before get.
        Field f = LivingEntityRenderer.class.getDeclaredField("layers");
        f.setAccessible(true);
        for (PlayerSkin.Model skin : PlayerSkin.Model.values()) {
            List<?> on = (List<?>) f.get(addLayers.getSkin(skin));
            assertTrue(on.stream().anyMatch(TentacleLayer.class::isInstance), "tentacle layer on " + skin);
        }
        // orElseThrow ends the test with an exception when the item has no renderer registered.
        assertInstanceOf(CuriosClient.class, top.theillusivec4.curios.api.client.CuriosRendererRegistry
                .getRenderer(EvvitiaItems.NETHERITE_TENTACLE_RIG.get()).orElseThrow());
    }

    /**
     * Fires each rig event once, with an amount the assertions show to be enough, then checks the
     * five advancements, the pickup one and the fitted one.
     */
    @Test
    void j23RigEventsGrantTheirAdvancements() {
        game = Game.open();
        RigEvents.fire(game.player, RigEvents.HANG, 60);
        RigEvents.fire(game.player, RigEvents.SPIDER_KILL, 1);
        RigEvents.fire(game.player, RigEvents.GRAB_BLAZE, 1);
        RigEvents.fire(game.player, RigEvents.SHIP_GRAB, 50);
        RigEvents.fire(game.player, RigEvents.THROW_DISTANCE, 20);
        // This progress object is queried again after later ticks and a slot change, so it must
        // reflect progress made after it was taken.
        var progress = DataPack.get().track(game.player);
        for (String a : List.of("hang_in_there", "spider_man", "power_of_the_sun", "fridge_mover", "special_delivery")) {
            assertTrue(progress.isDone(id(a)), a);
        }

        ItemStack rig = new ItemStack(EvvitiaItems.COPPER_TENTACLE_RIG.get());
        game.level.addFreshEntity(new ItemEntity(game.level, game.player.getX(), game.player.getY(), game.player.getZ(), rig));
        game.tick(2);
        assertTrue(progress.isDone(id("doc_rig")), "a rig picked up");
        // Picking up a bare rig must not grant "fitted". Putting a fitted rig in the chest slot
        // must grant it at once, with no tick in between.
        assertFalse(progress.isDone(id("fitted")));
        game.player.setItemSlot(EquipmentSlot.CHEST, Actuators.fit(new ItemStack(EvvitiaItems.COPPER_TENTACLE_RIG.get())));
        assertTrue(progress.isDone(id("fitted")), "a fitted one put on");
    }

    @Test
    void j25CreativeTabHoldsPartsAndEveryRig() {
        game = Game.open();
        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(id("main"));
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(true, game.level.registryAccess()));
        List<ItemStack> items = tab.getDisplayItems();
        // Ten stacks: tentacle and actuator first, then four stacks for each of the two rig items
        // (2 + 2 × 4).
        assertEquals(10, items.size(), items.toString());
        assertTrue(items.get(0).is(EvvitiaItems.TENTACLE.get()));
        assertTrue(items.get(1).is(EvvitiaItems.ACTUATOR.get()));
        // The air a full rig holds, derived from Create's base maximum air by RigAir.capacity. It
        // is kept as an Integer so it compares equal to the boxed component value.
        Integer full = RigAir.capacity(BacktankUtil.maxAirWithoutEnchants());
        for (var rig : List.of(EvvitiaItems.COPPER_TENTACLE_RIG.get(), EvvitiaItems.NETHERITE_TENTACLE_RIG.get())) {
            // bare, bare full, fitted, fitted full
            List<ItemStack> four = items.stream().filter(s -> s.is(rig)).toList();
            assertEquals(List.of(false, false, true, true), four.stream().map(Actuators::fitted).toList(), rig.toString());
            // Arrays.asList is needed here because List.of rejects null. A stack without
            // BACKTANK_AIR gives null from get.
            assertEquals(Arrays.asList(null, full, null, full), four.stream().map(s -> s.get(AllDataComponents.BACKTANK_AIR)).toList());
        }
    }

    /**
     * Runs datagen into a temporary folder without opening a Game, then checks for one file of
     * each kind and for three lang keys.
     */
    @Test
    void j26DatagenWritesEveryKindOfFile(@TempDir Path out) throws Exception {
        Datagen.main(new String[] {out.toString(), "--mod", EvvitiaIds.MOD_ID});
        // One file per output kind: four recipe types, a block loot table, two item tags (one in
        // the curios namespace), a blockstate and an item model.
        for (String file : List.of("data/evvitia/recipe/fitting/copper_tentacle_rig.json",
                "data/evvitia/recipe/smithing/netherite_tentacle_rig.json",
                "data/evvitia/recipe/mechanical_crafting/fitted_netherite_tentacle_rig.json",
                "data/evvitia/recipe/sequenced_assembly/actuator.json",
                "data/evvitia/loot_table/blocks/copper_tentacle_rig.json",
                "data/evvitia/tags/item/enchantable/tentacle_rig.json", "data/curios/tags/item/back.json",
                "assets/evvitia/blockstates/netherite_tentacle_rig.json",
                "assets/evvitia/models/item/copper_tentacle_rig_placeable.json")) {
            assertTrue(Files.isRegularFile(out.resolve(file)), file);
        }
        JsonObject lang;
        try (Reader r = Files.newBufferedReader(out.resolve("assets/evvitia/lang/en_us.json"))) {
            lang = JsonParser.parseReader(r).getAsJsonObject();
        }
        for (String key : List.of("item.evvitia.copper_tentacle_rig", "evvitia.rig.one_at_a_time", "itemGroup.evvitia")) {
            assertTrue(lang.has(key), key);
        }
    }
}
