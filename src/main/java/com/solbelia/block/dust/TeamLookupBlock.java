/*
 * Declares a converter block that hands the shared converter base playerstone as its first dust
 * type and teamstone as its second, with a codec that rebuilds the block from its properties
 * alone.
 */
package com.solbelia.block.dust;

import com.solbelia.core.dust.DustType;
import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.DiodeBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;

/** Converter block pairing playerstone with teamstone dust. */
public class TeamLookupBlock extends AbstractConverterBlock {

    /**
     * Built by simpleCodec from the properties-only constructor, so the block carries no codec
     * state beyond its properties.
     */
    public static final MapCodec<TeamLookupBlock> CODEC = simpleCodec(TeamLookupBlock::new);

    public TeamLookupBlock(BlockBehaviour.Properties properties) {
        super(DustType.PLAYERSTONE, DustType.TEAMSTONE, properties);
    }

    @Override
    protected MapCodec<? extends DiodeBlock> codec() {
        return CODEC;
    }
}
