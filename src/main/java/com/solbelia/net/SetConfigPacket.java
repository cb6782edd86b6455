package com.solbelia.net;

import com.solbelia.SolbeLia;
import com.solbelia.block.config.Configurable;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client to server: apply the config-form field values to the
 * {@link Configurable} at {@code pos}.
 *
 * <p>The handler re-checks build permission and reach itself, then
 * loads the values, commits shared fields and resends the block.
 */
public record SetConfigPacket(BlockPos pos, CompoundTag values) implements CustomPacketPayload {

    /**
     * 64 is 8 blocks squared, compared with the squared distance from the player to the block's
     * centre.
     */
    private static final double MAX_REACH_SQUARED = 64.0;

    public static final Type<SetConfigPacket> TYPE = new Type<>(SolbeLia.id("set_config"));

    public static final StreamCodec<ByteBuf, SetConfigPacket> STREAM_CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC, SetConfigPacket::pos,
            ByteBufCodecs.COMPOUND_TAG, SetConfigPacket::values,
            SetConfigPacket::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(final SetConfigPacket packet, final IPayloadContext context) {
        context.enqueueWork(() -> {
            final Player player = context.player();
            // mayBuild is false in adventure and spectator mode, so such players cannot change any
            // config.
            if (!player.getAbilities().mayBuild) {
                return;
            }
            final Level level = player.level();
            // isLoaded comes first so the lookup below never runs for a position in an unloaded
            // chunk.
            if (!level.isLoaded(packet.pos())
                    || player.distanceToSqr(packet.pos().getCenter()) > MAX_REACH_SQUARED) {
                return;
            }
            // Any block entity that implements Configurable is accepted; any other block is
            // ignored.
            if (!(level.getBlockEntity(packet.pos()) instanceof final Configurable configurable)) {
                return;
            }
            // Order matters: the values are loaded first so commitSharedFields sees them, then the
            // entity is marked changed so it is saved. The tag is passed to load as the client
            // sent it.
            configurable.config().load(level.registryAccess(), packet.values());
            configurable.commitSharedFields(level);
            ((BlockEntity) configurable).setChanged();
            // Resend the block so clients see the new values.
            final BlockState state = level.getBlockState(packet.pos());
            // Old and new state are the same because only the block entity data changed. This
            // sends the update to clients, then notifies neighbours of a changed output.
            level.sendBlockUpdated(packet.pos(), state, state, Block.UPDATE_ALL);
            level.updateNeighborsAt(packet.pos(), state.getBlock());
        });
    }
}
