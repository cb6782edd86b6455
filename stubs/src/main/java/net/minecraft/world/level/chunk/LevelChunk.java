// Stand-in for Minecraft's LevelChunk: one 16x16 column's block states and block entities.
package net.minecraft.world.level.chunk;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class LevelChunk {
    private final Level level;
    private final ChunkPos chunkPos;
    private final Map<BlockPos, BlockState> states = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private boolean unsaved;

    public LevelChunk(Level level, ChunkPos pos) {
        this.level = level;
        this.chunkPos = pos;
    }

    public BlockState getBlockState(BlockPos pos) {
        return states.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    /** Stores the state, running the old state's onRemove, the new state's onPlace and the block-entity changes. */
    @Nullable
    public BlockState setBlockState(BlockPos pos, BlockState state, boolean isMoving) {
        // Unlike Minecraft, which stores states in chunk sections, this stub keeps them in one map
        // and updates no heightmaps, lighting or block-entity tickers when a state changes.
        BlockState old = getBlockState(pos);
        if (old == state) {
            return null;
        }
        BlockPos key = pos.immutable();
        if (state.isAir()) {
            states.remove(key);
        } else {
            states.put(key, state);
        }
        Block block = state.getBlock();
        if (!level.isClientSide) {
            old.onRemove(level, key, state, isMoving);
        } else if (!old.is(block) && old.hasBlockEntity()) {
            removeBlockEntity(key);
        }
        if (!getBlockState(key).is(block)) {
            return null;
        }
        if (!level.isClientSide) {
            state.onPlace(level, key, old, isMoving);
        }
        if (state.hasBlockEntity()) {
            BlockEntity blockEntity = getBlockEntity(key, EntityCreationType.CHECK);
            if (blockEntity != null && !blockEntity.isValidBlockState(state)) {
                removeBlockEntity(key);
                blockEntity = null;
            }
            if (blockEntity == null) {
                blockEntity = ((EntityBlock) block).newBlockEntity(key, state);
                if (blockEntity != null) {
                    addAndRegisterBlockEntity(blockEntity);
                }
            } else {
                blockEntity.setBlockState(state);
            }
        }
        unsaved = true;
        return old;
    }

    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos, EntityCreationType creationType) {
        // Unlike Minecraft, this stub has no pending saved block-entity data to load here, so a
        // missing entry is created only for IMMEDIATE, and QUEUED and CHECK give null.
        BlockEntity blockEntity = blockEntities.get(pos);
        if (blockEntity == null) {
            if (creationType == EntityCreationType.IMMEDIATE) {
                BlockState state = getBlockState(pos);
                if (state.hasBlockEntity()) {
                    blockEntity = ((EntityBlock) state.getBlock()).newBlockEntity(pos.immutable(), state);
                    if (blockEntity != null) {
                        addAndRegisterBlockEntity(blockEntity);
                    }
                }
            }
        } else if (blockEntity.isRemoved()) {
            blockEntities.remove(pos);
            return null;
        }
        return blockEntity;
    }

    public void addAndRegisterBlockEntity(BlockEntity blockEntity) {
        setBlockEntity(blockEntity);
        level.addFreshBlockEntity(blockEntity);
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        BlockPos pos = blockEntity.getBlockPos();
        if (getBlockState(pos).hasBlockEntity()) {
            blockEntity.setLevel(level);
            blockEntity.clearRemoved();
            BlockEntity old = blockEntities.put(pos.immutable(), blockEntity);
            if (old != null && old != blockEntity) {
                old.setRemoved();
            }
        }
    }

    public void removeBlockEntity(BlockPos pos) {
        // Unlike Minecraft, removal here drops no block-entity ticker.
        BlockEntity blockEntity = blockEntities.remove(pos);
        if (blockEntity != null) {
            blockEntity.setRemoved();
        }
    }

    public Map<BlockPos, BlockEntity> getBlockEntities() {
        return Collections.unmodifiableMap(blockEntities);
    }

    public void setUnsaved(boolean unsaved) {
        this.unsaved = unsaved;
    }

    public enum EntityCreationType {
        IMMEDIATE,
        QUEUED,
        CHECK
    }
}
