// Stand-in for Minecraft's SetBlockCommand: /setblock <pos> <block> [destroy|keep|replace] (block given by id, default state).
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class SetBlockCommand {
    private static final SimpleCommandExceptionType ERROR_FAILED =
            new SimpleCommandExceptionType(Component.translatable("commands.setblock.failed"));
    private static final DynamicCommandExceptionType ERROR_UNKNOWN_BLOCK =
            new DynamicCommandExceptionType(id -> Component.translatable("argument.block.id.invalid", id));

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher, CommandBuildContext context) {
        dispatcher.register(Commands.literal("setblock")
                .requires(source -> source.hasPermission(2))
                .then(Commands.argument("pos", BlockPosArgument.blockPos())
                        .then(Commands.argument("block", ResourceLocationArgument.id())
                                .executes(ctx -> setBlock(ctx.getSource(), BlockPosArgument.getLoadedBlockPos(ctx, "pos"),
                                        ResourceLocationArgument.getId(ctx, "block"), Mode.REPLACE))
                                .then(Commands.literal("destroy")
                                        .executes(ctx -> setBlock(ctx.getSource(), BlockPosArgument.getLoadedBlockPos(ctx, "pos"),
                                                ResourceLocationArgument.getId(ctx, "block"), Mode.DESTROY)))
                                .then(Commands.literal("keep")
                                        .executes(ctx -> setBlock(ctx.getSource(), BlockPosArgument.getLoadedBlockPos(ctx, "pos"),
                                                ResourceLocationArgument.getId(ctx, "block"), Mode.KEEP)))
                                .then(Commands.literal("replace")
                                        .executes(ctx -> setBlock(ctx.getSource(), BlockPosArgument.getLoadedBlockPos(ctx, "pos"),
                                                ResourceLocationArgument.getId(ctx, "block"), Mode.REPLACE))))));
    }

    private static int setBlock(CommandSourceStack source, BlockPos pos, ResourceLocation id, Mode mode)
            throws CommandSyntaxException {
        // An unknown id fails here only when the command runs; in the game the block argument
        // rejects it while the command is parsed.
        Block block = BuiltInRegistries.BLOCK.getOptional(id).orElseThrow(() -> ERROR_UNKNOWN_BLOCK.create(id.toString()));
        BlockState state = block.defaultBlockState();
        ServerLevel level = source.getLevel();
        if (mode == Mode.KEEP && !level.getBlockState(pos).isAir()) {
            throw ERROR_FAILED.create();
        }
        if (mode == Mode.DESTROY) {
            level.destroyBlock(pos, true);
        }
        // Outside destroy mode the game first empties the contents of any block entity at pos;
        // this stub sets the block without clearing anything.
        if (!level.setBlock(pos, state, Block.UPDATE_CLIENTS)) {
            throw ERROR_FAILED.create();
        }
        level.updateNeighborsAt(pos, block);
        source.sendSuccess(() -> Component.translatable("commands.setblock.success", pos.getX(), pos.getY(), pos.getZ()), true);
        return 1;
    }

    public enum Mode {
        REPLACE,
        DESTROY,
        KEEP
    }
}
