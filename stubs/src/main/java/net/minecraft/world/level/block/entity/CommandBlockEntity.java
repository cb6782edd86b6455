// Stand-in for Minecraft's CommandBlockEntity: a command block's command, power, automatic flag and mode.
package net.minecraft.world.level.block.entity;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.BaseCommandBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CommandBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

public class CommandBlockEntity extends BlockEntity {
    private boolean powered;
    private boolean auto;
    private boolean conditionMet;
    private final BaseCommandBlock commandBlock = new BaseCommandBlock() {
        @Override
        public void setCommand(String command) {
            super.setCommand(command);
            CommandBlockEntity.this.setChanged();
        }

        @Override
        public ServerLevel getLevel() {
            return (ServerLevel) CommandBlockEntity.this.level;
        }

        @Override
        public void onUpdated() {
            BlockState state = CommandBlockEntity.this.level.getBlockState(CommandBlockEntity.this.worldPosition);
            getLevel().sendBlockUpdated(CommandBlockEntity.this.worldPosition, state, state, Block.UPDATE_ALL);
        }

        @Override
        public CommandSourceStack createCommandSourceStack() {
            Direction direction = getBlockState().getValue(CommandBlock.FACING);
            // The source's text name and display name are always "@" here, whereas Minecraft
            // passes the command block's current name, which is "@" only until a custom name is
            // set.
            return new CommandSourceStack(this, Vec3.atCenterOf(CommandBlockEntity.this.worldPosition),
                    new Vec2(0.0F, direction.toYRot()), getLevel(), 2, "@", Component.literal("@"),
                    getLevel().getServer(), null);
        }
    };

    public CommandBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.COMMAND_BLOCK, pos, state);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        commandBlock.save(tag, registries);
        tag.putBoolean("powered", isPowered());
        tag.putBoolean("conditionMet", wasConditionMet());
        tag.putBoolean("auto", isAutomatic());
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        commandBlock.load(tag, registries);
        powered = tag.getBoolean("powered");
        conditionMet = tag.getBoolean("conditionMet");
        setAutomatic(tag.getBoolean("auto"));
    }

    public BaseCommandBlock getCommandBlock() {
        return commandBlock;
    }

    public void setPowered(boolean powered) {
        this.powered = powered;
    }

    public boolean isPowered() {
        return powered;
    }

    public boolean isAutomatic() {
        return auto;
    }

    public void setAutomatic(boolean auto) {
        boolean wasAuto = this.auto;
        this.auto = auto;
        if (!wasAuto && auto && !powered && level != null && getMode() != Mode.SEQUENCE) {
            scheduleTick();
        }
    }

    private void scheduleTick() {
        Block block = getBlockState().getBlock();
        if (block instanceof CommandBlock) {
            markConditionMet();
            level.scheduleTick(worldPosition, block, 1);
        }
    }

    public boolean wasConditionMet() {
        return conditionMet;
    }

    public boolean markConditionMet() {
        conditionMet = true;
        if (isConditional()) {
            BlockPos behind = worldPosition.relative(level.getBlockState(worldPosition).getValue(CommandBlock.FACING).getOpposite());
            if (level.getBlockState(behind).getBlock() instanceof CommandBlock) {
                conditionMet = level.getBlockEntity(behind) instanceof CommandBlockEntity other
                        && other.getCommandBlock().getSuccessCount() > 0;
            } else {
                conditionMet = false;
            }
        }
        return conditionMet;
    }

    public Mode getMode() {
        BlockState state = getBlockState();
        if (state.is(Blocks.COMMAND_BLOCK)) {
            return Mode.REDSTONE;
        } else if (state.is(Blocks.REPEATING_COMMAND_BLOCK)) {
            return Mode.AUTO;
        }
        return state.is(Blocks.CHAIN_COMMAND_BLOCK) ? Mode.SEQUENCE : Mode.REDSTONE;
    }

    public boolean isConditional() {
        BlockState state = level.getBlockState(getBlockPos());
        return state.getBlock() instanceof CommandBlock && state.getValue(CommandBlock.CONDITIONAL);
    }

    public enum Mode {
        SEQUENCE,
        AUTO,
        REDSTONE
    }
}
