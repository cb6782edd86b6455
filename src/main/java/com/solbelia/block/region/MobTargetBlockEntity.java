package com.solbelia.block.region;

import com.solbelia.block.LinkedBlockEntity;
import com.solbelia.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A fixed mob-spawn position for a linked Mob Spawner to fill on activation. It carries no configuration
 * of its own.
 */
public class MobTargetBlockEntity extends LinkedBlockEntity {

    /**
     * Only the block-entity type is set here; linking comes from LinkedBlockEntity.
     */
    public MobTargetBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.MOB_TARGET.get(), pos, state);
    }
}
