/*
 * Declares the mirror of TeamLookupBlock: the same converter base, with the dust types swapped so
 * teamstone comes first and playerstone second.
 */
package com.solbelia.block.dust;

import com.solbelia.core.dust.DustType;
import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.DiodeBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;

/** Converter block pairing teamstone with playerstone dust; the counterpart of {@link TeamLookupBlock}. */
public class TeamRosterBlock extends AbstractConverterBlock {

    public static final MapCodec<TeamRosterBlock> CODEC = simpleCodec(TeamRosterBlock::new);

    public TeamRosterBlock(BlockBehaviour.Properties properties) {
        // The argument order is the only difference from TeamLookupBlock, which passes these two
        // dust types the other way round.
        super(DustType.TEAMSTONE, DustType.PLAYERSTONE, properties);
    }

    @Override
    protected MapCodec<? extends DiodeBlock> codec() {
        return CODEC;
    }
}
