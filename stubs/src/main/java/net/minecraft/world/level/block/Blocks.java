// Stand-in for Minecraft's Blocks: the vanilla blocks, registered under minecraft: at class init.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

public class Blocks {
    public static final Block AIR = register("air",
            new AirBlock(BlockBehaviour.Properties.of().replaceable().noCollission().noLootTable().air()));
    public static final Block STONE = register("stone",
            new Block(BlockBehaviour.Properties.of().mapColor(MapColor.STONE).requiresCorrectToolForDrops().strength(1.5F, 6.0F)));
    public static final Block DIRT = register("dirt",
            new Block(BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_BROWN).strength(0.5F)));
    public static final Block BEDROCK = register("bedrock",
            new Block(BlockBehaviour.Properties.of().mapColor(MapColor.STONE).strength(-1.0F, 3600000.0F).noLootTable()));
    public static final Block GLASS = register("glass",
            new TransparentBlock(BlockBehaviour.Properties.of().strength(0.3F).sound(SoundType.GLASS).noOcclusion()
                    .noLootTable().isRedstoneConductor(Blocks::never)));
    public static final Block DIAMOND_BLOCK = register("diamond_block",
            new Block(BlockBehaviour.Properties.of().mapColor(MapColor.DIAMOND).requiresCorrectToolForDrops()
                    .strength(5.0F, 6.0F).sound(SoundType.METAL)));
    public static final Block REDSTONE_WIRE = register("redstone_wire",
            new RedStoneWireBlock(BlockBehaviour.Properties.of().noCollission().instabreak().pushReaction(PushReaction.DESTROY)));
    public static final Block REDSTONE_BLOCK = register("redstone_block",
            new PoweredBlock(BlockBehaviour.Properties.of().mapColor(MapColor.FIRE).requiresCorrectToolForDrops()
                    .strength(5.0F, 6.0F).sound(SoundType.METAL).isRedstoneConductor(Blocks::never)));
    public static final Block REDSTONE_LAMP = register("redstone_lamp",
            new RedstoneLampBlock(BlockBehaviour.Properties.of()
                    .lightLevel(state -> state.getValue(RedstoneLampBlock.LIT) ? 15 : 0).strength(0.3F).sound(SoundType.GLASS)));
    public static final Block REPEATER = register("repeater",
            new RepeaterBlock(BlockBehaviour.Properties.of().instabreak().sound(SoundType.STONE).pushReaction(PushReaction.DESTROY)));
    public static final Block COMPARATOR = register("comparator",
            new ComparatorBlock(BlockBehaviour.Properties.of().instabreak().sound(SoundType.STONE).pushReaction(PushReaction.DESTROY)));
    public static final Block COMMAND_BLOCK = register("command_block",
            new CommandBlock(false, BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_BROWN)
                    .requiresCorrectToolForDrops().strength(-1.0F, 3600000.0F).noLootTable()));
    public static final Block REPEATING_COMMAND_BLOCK = register("repeating_command_block",
            new CommandBlock(false, BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_PURPLE)
                    .requiresCorrectToolForDrops().strength(-1.0F, 3600000.0F).noLootTable()));
    public static final Block CHAIN_COMMAND_BLOCK = register("chain_command_block",
            new CommandBlock(true, BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_GREEN)
                    .requiresCorrectToolForDrops().strength(-1.0F, 3600000.0F).noLootTable()));
    public static final Block HOPPER = register("hopper",
            new Block(BlockBehaviour.Properties.of().mapColor(MapColor.STONE).requiresCorrectToolForDrops()
                    .strength(3.0F, 4.8F).sound(SoundType.METAL).noOcclusion()));
    public static final Block BARRIER = register("barrier",
            new Block(BlockBehaviour.Properties.of().strength(-1.0F, 3600001.0F).noLootTable().noOcclusion()
                    .pushReaction(PushReaction.BLOCK)));

    private static boolean never(BlockState state, BlockGetter level, BlockPos pos) {
        return false;
    }

    public static Block register(String key, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(key), block);
    }
}
