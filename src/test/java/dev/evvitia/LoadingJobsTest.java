package dev.evvitia;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.simibubi.create.AllBlockEntityTypes;
import com.simibubi.create.AllDataComponents;
import com.simibubi.create.api.behaviour.display.DisplaySource;
import com.simibubi.create.api.registry.CreateBuiltInRegistries;
import com.simibubi.create.content.equipment.armor.BacktankBlockEntity;
import com.simibubi.create.content.equipment.armor.BacktankUtil;
import com.simibubi.create.content.redstone.displayLink.DisplayLinkContext;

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
import java.util.List;
import java.util.function.Predicate;

import net.createmod.ponder.foundation.PonderIndex;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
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

/** J1, J2, J23, J24, J25 and J26: what the mod registers and what reads it. */
class LoadingJobsTest {
    private Game game;

    @AfterEach
    void stop() {
        if (game != null) game.stop();
    }

    private static ResourceLocation id(String path) {
        return EvvitiaIds.id(path);
    }

    private static void has(Registry<?> registry, String... paths) {
        for (String p : paths) assertNotNull(registry.get(id(p)), registry.key().location() + " has evvitia:" + p);
    }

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

        for (var rig : List.of(EvvitiaBlocks.COPPER_TENTACLE_RIG.get(), EvvitiaBlocks.NETHERITE_TENTACLE_RIG.get())) {
            assertTrue(AllBlockEntityTypes.BACKTANK.get().isValid(rig.defaultBlockState()), "backtank type takes " + rig);
            assertInstanceOf(RigAirDisplaySource.class, DisplaySource.getAll(rig).get(0));
        }
        var configs = ModLoader.get().container(EvvitiaIds.MOD_ID).getConfigs();
        assertTrue(configs.stream().anyMatch(c -> c.getType() == ModConfig.Type.SERVER && c.getSpec() == EvvitiaConfig.SPEC));
        assertTrue(EvvitiaConfig.SPEC.isLoaded(), "server config loaded with the server");
        // the feature inits picked the bridges of the mods present
        assertNotSame(NoBackSlot.INSTANCE, BackSlot.get());
        assertFalse(ShipFrames.get() instanceof NoShips);
    }

    @Test
    void j2ClientStartRegistersItsParts() throws Exception {
        game = Game.open();
        ModLoader loader = ModLoader.get();
        var configs = loader.container(EvvitiaIds.MOD_ID).getConfigs();
        assertTrue(configs.stream().anyMatch(c -> c.getType() == ModConfig.Type.CLIENT && c.getSpec() == EvvitiaClientConfig.SPEC));
        assertTrue(PonderIndex.streamPlugins().anyMatch(p -> p.getModId().equals(EvvitiaIds.MOD_ID)), "ponder plugin");
        assertTrue(loader.clientEvent(RegisterKeyMappingsEvent.class).getMappings()
                .containsAll(List.of(EvvitiaKeys.SETTINGS, EvvitiaKeys.TOGGLE, EvvitiaKeys.GRAB, EvvitiaKeys.FURL)));

        var layers = loader.clientEvent(RegisterGuiLayersEvent.class).getLayers();
        int air = -1;
        for (int i = 0; i < layers.size(); i++) if (layers.get(i).id().equals(VanillaGuiLayers.AIR_LEVEL)) air = i;
        assertEquals(id("rig_air"), layers.get(air + 1).id(), "air HUD right above the air bar");

        var addLayers = loader.clientEvent(EntityRenderersEvent.AddLayers.class);
        Field f = LivingEntityRenderer.class.getDeclaredField("layers");
        f.setAccessible(true);
        for (PlayerSkin.Model skin : PlayerSkin.Model.values()) {
            List<?> on = (List<?>) f.get(addLayers.getSkin(skin));
            assertTrue(on.stream().anyMatch(TentacleLayer.class::isInstance), "tentacle layer on " + skin);
        }
        assertInstanceOf(CuriosClient.class, top.theillusivec4.curios.api.client.CuriosRendererRegistry
                .getRenderer(EvvitiaItems.NETHERITE_TENTACLE_RIG.get()).orElseThrow());
    }

    @Test
    void j23RigEventsGrantTheirAdvancements() {
        game = Game.open();
        RigEvents.fire(game.player, RigEvents.HANG, 60);
        RigEvents.fire(game.player, RigEvents.SPIDER_KILL, 1);
        RigEvents.fire(game.player, RigEvents.GRAB_BLAZE, 1);
        RigEvents.fire(game.player, RigEvents.SHIP_GRAB, 50);
        RigEvents.fire(game.player, RigEvents.THROW_DISTANCE, 20);
        var progress = DataPack.get().track(game.player);
        for (String a : List.of("hang_in_there", "spider_man", "power_of_the_sun", "fridge_mover", "special_delivery")) {
            assertTrue(progress.isDone(id(a)), a);
        }
    }

    @Test
    void j24DisplayLinkReadsAPlacedRigsAir() {
        game = Game.open();
        BlockPos pos = new BlockPos(2, Game.FLOOR_Y + 1, 2);
        game.level.setBlock(pos, EvvitiaBlocks.COPPER_TENTACLE_RIG.get().defaultBlockState(), 3);
        ((BacktankBlockEntity) game.level.getBlockEntity(pos)).setAirLevel(1234);
        DisplaySource source = CreateBuiltInRegistries.DISPLAY_SOURCE.get(id("rig_air"));
        CompoundTag config = new CompoundTag();
        config.putInt("Mode", 0);
        config.putString("Label", "Rig");
        assertEquals("Rig 1234", source.provideText(new DisplayLinkContext(game.level, pos, config)).get(0).getString());
    }

    @Test
    void j25CreativeTabHoldsPartsAndEveryRig() {
        game = Game.open();
        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(id("main"));
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(true, game.level.registryAccess()));
        List<ItemStack> items = tab.getDisplayItems();
        assertEquals(10, items.size(), items.toString());
        assertTrue(items.get(0).is(EvvitiaItems.TENTACLE.get()));
        assertTrue(items.get(1).is(EvvitiaItems.ACTUATOR.get()));
        int full = RigAir.capacity(BacktankUtil.maxAirWithoutEnchants());
        for (var rig : List.of(EvvitiaItems.COPPER_TENTACLE_RIG.get(), EvvitiaItems.NETHERITE_TENTACLE_RIG.get())) {
            for (boolean fitted : new boolean[] {false, true}) {
                for (boolean filled : new boolean[] {false, true}) {
                    Predicate<ItemStack> kind = s -> s.is(rig) && Actuators.fitted(s) == fitted
                            && (filled ? Integer.valueOf(full).equals(s.get(AllDataComponents.BACKTANK_AIR)) : !s.has(AllDataComponents.BACKTANK_AIR));
                    assertEquals(1, items.stream().filter(kind).count(), rig + " fitted " + fitted + " full " + filled);
                }
            }
        }
    }

    @Test
    void j26DatagenWritesEveryKindOfFile(@TempDir Path out) throws Exception {
        Datagen.main(new String[] {out.toString(), "--mod", EvvitiaIds.MOD_ID});
        Path data = out.resolve("data/evvitia");
        Path assets = out.resolve("assets/evvitia");
        for (String recipe : List.of("fitting/copper_tentacle_rig", "fitting/netherite_tentacle_rig",
                "smithing/netherite_tentacle_rig", "mechanical_crafting/copper_tentacle_rig", "sequenced_assembly/tentacle",
                "sequenced_assembly/actuator")) {
            assertTrue(Files.isRegularFile(data.resolve("recipe/" + recipe + ".json")), recipe);
        }
        assertTrue(Files.isRegularFile(data.resolve("loot_table/blocks/copper_tentacle_rig.json")));
        assertTrue(Files.isRegularFile(data.resolve("tags/item/enchantable/tentacle_rig.json")));
        assertTrue(Files.isRegularFile(out.resolve("data/curios/tags/item/back.json")));
        assertTrue(Files.isRegularFile(assets.resolve("blockstates/netherite_tentacle_rig.json")));
        assertTrue(Files.isRegularFile(assets.resolve("models/item/copper_tentacle_rig_placeable.json")));
        JsonObject lang;
        try (Reader r = Files.newBufferedReader(assets.resolve("lang/en_us.json"))) {
            lang = JsonParser.parseReader(r).getAsJsonObject();
        }
        for (String key : List.of("item.evvitia.copper_tentacle_rig", "evvitia.rig.one_at_a_time", "itemGroup.evvitia")) {
            assertTrue(lang.has(key), key);
        }
        JsonObject fitting;
        try (Reader r = Files.newBufferedReader(data.resolve("recipe/fitting/netherite_tentacle_rig.json"))) {
            fitting = JsonParser.parseReader(r).getAsJsonObject();
        }
        assertEquals("evvitia:netherite_tentacle_rig", fitting.get("rig").getAsString());
    }
}
