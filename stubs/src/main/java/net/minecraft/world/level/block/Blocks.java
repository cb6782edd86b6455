// Stand-in for Minecraft's Blocks: the vanilla blocks, registered under minecraft: at class init.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class Blocks {
    public static final Block AIR = register("air",
            new AirBlock(BlockBehaviour.Properties.of().replaceable().noCollission().noLootTable().air()));
    public static final Block STONE = register("stone", new Block(BlockBehaviour.Properties.of()));
    /**
     * No loot table here, so it never drops; Minecraft's glass table drops it with Silk Touch.
     */
    public static final Block GLASS = register("glass",
            new TransparentBlock(BlockBehaviour.Properties.of().noOcclusion().noLootTable().isRedstoneConductor(Blocks::never)));
    public static final Block DIAMOND_BLOCK = register("diamond_block", new Block(BlockBehaviour.Properties.of()));
    public static final Block REDSTONE_WIRE = register("redstone_wire",
            new RedStoneWireBlock(BlockBehaviour.Properties.of().noCollission()));
    public static final Block REDSTONE_BLOCK = register("redstone_block",
            new PoweredBlock(BlockBehaviour.Properties.of().isRedstoneConductor(Blocks::never)));
    public static final Block REDSTONE_LAMP = register("redstone_lamp", new RedstoneLampBlock(BlockBehaviour.Properties.of()));
    public static final Block COMPARATOR = register("comparator", new ComparatorBlock(BlockBehaviour.Properties.of()));
    public static final Block COMMAND_BLOCK = register("command_block",
            new CommandBlock(false, BlockBehaviour.Properties.of().noLootTable()));
    public static final Block REPEATING_COMMAND_BLOCK = register("repeating_command_block",
            new CommandBlock(false, BlockBehaviour.Properties.of().noLootTable()));
    public static final Block CHAIN_COMMAND_BLOCK = register("chain_command_block",
            new CommandBlock(true, BlockBehaviour.Properties.of().noLootTable()));
    /**
     * A plain Block here, with no facing, block entity or item transfer, unlike Minecraft's
     * HopperBlock.
     */
    public static final Block HOPPER = register("hopper", new Block(BlockBehaviour.Properties.of().noOcclusion()));

    private static boolean never(BlockState state, BlockGetter level, BlockPos pos) {
        return false;
    }

    public static Block register(String key, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(key), block);
    }
}
