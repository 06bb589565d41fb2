/*
 * Declares the copper and netherite rig blocks through one factory method. The two differ only in
 * tier, base block properties, which Create backtank model they reuse and which item they drop.
 * Both static fields are built when the class loads, so the empty init method only forces that
 * load. Building them reads the display source entry, which loads that registry class first. Each
 * drop item is passed as a supplier, so its entry is not read until the loot table is generated.
 */
package dev.evvitia.registry;

import com.simibubi.create.AllDataComponents;
import com.simibubi.create.api.behaviour.display.DisplaySource;
import com.simibubi.create.api.stress.BlockStressValues;
import com.simibubi.create.content.equipment.armor.BacktankBlock;
import com.simibubi.create.foundation.data.SharedProperties;
import com.tterrag.registrate.util.entry.BlockEntry;
import com.tterrag.registrate.util.nullness.NonNullSupplier;

import dev.evvitia.Evvitia;
import dev.evvitia.EvvitiaIds;
import dev.evvitia.rig.RigBlock;
import dev.evvitia.rig.RigTier;

import java.util.function.Supplier;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.functions.CopyComponentsFunction;
import net.minecraft.world.level.storage.loot.predicates.ExplosionCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.neoforged.neoforge.client.model.generators.ConfiguredModel;
import net.neoforged.neoforge.client.model.generators.ModelFile;

/**
 * Tentacle rig blocks, registered through Registrate with a blockstate, a display
 * source, a pickaxe mining tag, a cutout render layer, a stress impact and a loot table.
 */
public final class EvvitiaBlocks {

    /**
     * No instances; the class only holds static entries.
     */
    private EvvitiaBlocks() {}

    /**
     * Copper rig: Create's copper metal properties, the copper backtank model and the copper rig
     * item as its drop.
     */
    public static final BlockEntry<RigBlock> COPPER_TENTACLE_RIG =
            rig(EvvitiaIds.COPPER_TENTACLE_RIG, RigTier.COPPER, SharedProperties::copperMetal,
                    "copper_backtank", () -> EvvitiaItems.COPPER_TENTACLE_RIG.get());

    /**
     * Netherite rig: same setup with the netherite metal properties, backtank model and item.
     */
    public static final BlockEntry<RigBlock> NETHERITE_TENTACLE_RIG =
            rig(EvvitiaIds.NETHERITE_TENTACLE_RIG, RigTier.NETHERITE, SharedProperties::netheriteMetal,
                    "netherite_backtank", () -> EvvitiaItems.NETHERITE_TENTACLE_RIG.get());

    /** Classload to register rigs with Registrate. */
    public static void init() {}

    /**
     * Builds one rig block whose model is Create's backtank model ({@code createModel})
     * or the rig's own arms model, and whose loot keeps the stored backtank air.
     */
    private static BlockEntry<RigBlock> rig(String name, RigTier tier,
            NonNullSupplier<Block> base,
            String createModel, Supplier<ItemLike> drop) {
        // The chain copies the base block's properties and attaches the air display source and the
        // pickaxe tag. It also sets the cutout-mipped render layer and, once the block is
        // registered, a fixed stress impact of 4.0 in Create's stress system. The single loot pool
        // rolls exactly one item.
        return Evvitia.REGISTRATE.block(name, p -> new RigBlock(p, tier))
                .initialProperties(base)
                .blockstate((ctx, prov) -> {
                    // The ARMS property switches between Create's backtank block model
                    // and the rig's arms model.
                    ModelFile plain = prov.models().getExistingFile(
                            ResourceLocation.fromNamespaceAndPath("create", "block/" + createModel + "/block"));
                    // The arms model is looked up as block/<name> in this mod's namespace, and
                    // getExistingFile fails data generation if that model file is absent.
                    ModelFile arms = prov.models().getExistingFile(prov.modLoc("block/" + name));
                    // Every state except the waterlogged flag gets a variant, so wet and dry
                    // blocks share one model. The y rotation is the facing's yaw plus 180, wrapped
                    // to 0–359. For example, north (180) becomes 0, south (0) becomes 180, east
                    // (270) becomes 90 and west (90) becomes 270.
                    prov.getVariantBuilder(ctx.getEntry())
                            .forAllStatesExcept(state -> ConfiguredModel.builder()
                                    .modelFile(state.getValue(RigBlock.ARMS) ? arms : plain)
                                    .rotationY(((int) state.getValue(BacktankBlock.HORIZONTAL_FACING).toYRot() + 180) % 360)
                                    .build(),
                                    BlockStateProperties.WATERLOGGED);
                })
                .transform(DisplaySource.displaySource(EvvitiaDisplaySources.RIG_AIR))
                .tag(BlockTags.MINEABLE_WITH_PICKAXE)
                .addLayer(() -> RenderType::cutoutMipped)
                .onRegister(b -> BlockStressValues.IMPACTS.register(b, () -> 4.0D))
                .loot((lt, block) -> {
                    // Drops the rig item unless destroyed by an explosion, copying its stored air.
                    lt.add(block, LootTable.lootTable()
                            .withPool(LootPool.lootPool()
                                    .when(ExplosionCondition.survivesExplosion())
                                    .setRolls(ConstantValue.exactly(1))
                                    .add(LootItem.lootTableItem(drop.get())
                                            .apply(CopyComponentsFunction
                                                    .copyComponents(CopyComponentsFunction.Source.BLOCK_ENTITY)
                                                    .include(AllDataComponents.BACKTANK_AIR)))));
                })
                .register();
    }
}
