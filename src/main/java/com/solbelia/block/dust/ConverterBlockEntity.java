package com.solbelia.block.dust;

import com.solbelia.core.dust.DustType;
import com.solbelia.core.dust.Payload;
import com.solbelia.core.team.TeamRegistry;
import com.solbelia.dust.AbstractLatchingDiodeBlockEntity;
import com.solbelia.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Re-encodes the payload it latches into the other dust type — playerstone
 * becomes the teams of its players, teamstone becomes the members of its teams.
 */
public class ConverterBlockEntity extends AbstractLatchingDiodeBlockEntity
{
    public ConverterBlockEntity(BlockPos pos, BlockState state)
    {
        super(ModBlockEntities.CONVERTER.get(), pos, state);
    }

    @Override
    protected DustType dustType()
    {
        // Falls back to TEAMSTONE if the block is not a converter, so dustType() never returns
        // null.
        return this.getBlockState().getBlock() instanceof AbstractConverterBlock converter
                ? converter.outputType()
                : DustType.TEAMSTONE;
    }

    @Override
    public void latch(Payload payload)
    {
        // Conversion happens before latching, so the latched payload is always of the output type.
        super.latch(this.convert(payload));
    }

    /**
     * Converts using the current team registry; empty without a server or
     * without input.
     */
    private Payload convert(Payload input)
    {
        DustType output = this.dustType();
        MinecraftServer server = this.level == null ? null : this.level.getServer();
        // A missing server or empty input yields an empty payload, still of the output kind.
        if (server == null || input.isEmpty())
        {
            return Payload.empty(output.kind());
        }
        TeamRegistry registry = TeamRegistry.get(server);

        // The switch has no default. Adding a DustType constant makes this fail to compile until a
        // case is added.
        return switch (output)
        {
            case TEAMSTONE -> Payload.ofColors(registry.teamsOf(input.players()));
            case PLAYERSTONE -> Payload.ofPlayers(registry.membersOf(input.colors()));
        };
    }
}
