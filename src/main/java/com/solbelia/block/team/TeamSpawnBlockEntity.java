package com.solbelia.block.team;

import com.solbelia.block.LinkedBlockEntity;
import com.solbelia.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/**
 * {@code team_spawn} — a destination point.
 *
 * <p>It carries no authored configuration: the only state it holds is its
 * link colour, inherited from {@link LinkedBlockEntity}. The team teleporter
 * looks spawns up by that colour.
 */
public class TeamSpawnBlockEntity extends LinkedBlockEntity {

    public TeamSpawnBlockEntity(BlockPos pos, BlockState state) {
        // Spawns are queried by this block's id together with a link colour.
        super(ModBlockEntities.TEAM_SPAWN.get(), pos, state);
    }
}
