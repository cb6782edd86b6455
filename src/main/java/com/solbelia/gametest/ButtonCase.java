package com.solbelia.gametest;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.AttachFace;

/** One button placement: the attachment under test and the block it should power. */
record ButtonCase(AttachFace face, Direction facing, Direction connected, BlockPos button) {}
