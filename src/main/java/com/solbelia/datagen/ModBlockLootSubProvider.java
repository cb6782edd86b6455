/*
 * Builds the loot tables for this mod's blocks during data generation. generate gives each block a
 * table: most drop their own item plainly, while blocks that carry a link colour drop their item
 * with the LINK_COLOR component copied from their block entity, so the item keeps that colour.
 * getKnownBlocks hands the base class every entry of the block registry, which it checks against
 * the tables registered here.
 */
package com.solbelia.datagen;

import com.solbelia.core.dust.DustType;
import com.solbelia.registry.ModBlocks;
import com.solbelia.registry.ModDataComponents;

import java.util.Set;

import net.minecraft.core.HolderLookup;
import net.minecraft.data.loot.BlockLootSubProvider;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.functions.CopyComponentsFunction;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;

public class ModBlockLootSubProvider extends BlockLootSubProvider {
    public ModBlockLootSubProvider(HolderLookup.Provider registries) {
        // Passing all feature flags means no block here is left out for sitting behind a disabled
        // flag.
        super(Set.of(), FeatureFlags.REGISTRY.allFlags(), registries);
    }

    @Override
    protected void generate() {
        dropSelfKeepingColour(ModBlocks.MOB_TARGET.get());
        dropSelfKeepingColour(ModBlocks.MOB_MARKER.get());
        // Wires, repeaters and comparators are registered once per dust type, so each type's three
        // blocks get a table on every pass of this loop.
        for (DustType type : DustType.values()) {
            dropSelf(ModBlocks.WIRES.get(type).get());
            dropSelf(ModBlocks.REPEATERS.get(type).get());
            Block comparator = ModBlocks.COMPARATORS.get(type).get();
            // Only comparators of a colourable dust type carry a link colour worth keeping; the
            // rest drop a plain item.
            if (type.isColorable()) {
                dropSelfKeepingColour(comparator);
            } else {
                dropSelf(comparator);
            }
        }
        dropSelf(ModBlocks.PLAYER_BUTTON.get());
        dropSelf(ModBlocks.PAYLOAD_READER.get());
        dropSelf(ModBlocks.TEAM_LOOKUP.get());
        dropSelf(ModBlocks.TEAM_ROSTER.get());
        dropSelf(ModBlocks.SCOREBOARD.get());
        dropSelf(ModBlocks.GAME_MANAGER.get());
        dropSelfKeepingColour(ModBlocks.DIGITAL_CLOCK.get());
        dropSelf(ModBlocks.NBT_SAVER.get());
        dropSelf(ModBlocks.NBT_LOADER.get());
        dropSelf(ModBlocks.ANCHOR.get());
        dropSelfKeepingColour(ModBlocks.TEAM_MANAGER.get());
        dropSelfKeepingColour(ModBlocks.TEAM_ASSIGNER.get());
        dropSelfKeepingColour(ModBlocks.TEAM_COUNTER.get());
        dropSelfKeepingColour(ModBlocks.TEAM_EMITTER.get());
        dropSelfKeepingColour(ModBlocks.TEAM_RANDOMIZER.get());
        dropSelfKeepingColour(ModBlocks.HIT_DETECTOR.get());
        dropSelfKeepingColour(ModBlocks.MOB_KILLER.get());
        dropSelfKeepingColour(ModBlocks.MOB_SPAWNER.get());
        dropSelfKeepingColour(ModBlocks.PLAYER_SENSOR.get());
        dropSelfKeepingColour(ModBlocks.TEAM_SPAWN.get());
        dropSelfKeepingColour(ModBlocks.TEAM_TELEPORTER.get());
        dropSelfKeepingColour(ModBlocks.PRIZE_DISPENSER.get());
    }

    /**
     * One roll of exactly one item, copying only LINK_COLOR from the block entity, so no other
     * block-entity data reaches the dropped item.
     */
    private void dropSelfKeepingColour(Block block) {
        add(block, LootTable.lootTable().withPool(LootPool.lootPool().setRolls(ConstantValue.exactly(1))
                .add(LootItem.lootTableItem(block)
                        .apply(CopyComponentsFunction.copyComponents(CopyComponentsFunction.Source.BLOCK_ENTITY)
                                .include(ModDataComponents.LINK_COLOR.get())))));
    }

    @Override
    protected Iterable<Block> getKnownBlocks() {
        // Because this lists every registered block, a newly registered block needs a table in
        // generate unless it is set to have no loot table.
        return ModBlocks.BLOCKS.getEntries().stream().map(h -> (Block) h.value()).toList();
    }
}
