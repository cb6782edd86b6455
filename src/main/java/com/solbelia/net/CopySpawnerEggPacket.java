/*
 * Server side of taking one icon out of a mob spawner's grid. The handler runs a chain of early
 * returns: edit permission, a loaded chunk within reach, a MobSpawnerBlockEntity at the position,
 * and an index in range. It gives a single-item copy only after all of these pass, with a refusal
 * sound for an empty cell and a pickup sound on success.
 */
package com.solbelia.net;

import com.solbelia.SolbeLia;
import com.solbelia.block.mob.MobSpawnerBlock;
import com.solbelia.block.mob.MobSpawnerBlockEntity;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client to server: take a copy of an icon in a spawner's grid. The
 * handler re-checks edit permission and reach before handing it out.
 */
public record CopySpawnerEggPacket(BlockPos pos, int poolIndex) implements CustomPacketPayload {

    /**
     * Squared reach of 8 blocks, measured to the block's centre: a player 8 blocks away gives 64
     * and passes, and 8.5 blocks gives 72.25 and is refused.
     */
    private static final double MAX_REACH_SQUARED = 64.0;

    public static final Type<CopySpawnerEggPacket> TYPE =
            new Type<>(SolbeLia.id("copy_spawner_egg"));

    public static final StreamCodec<ByteBuf, CopySpawnerEggPacket> STREAM_CODEC =
            StreamCodec.composite(BlockPos.STREAM_CODEC, CopySpawnerEggPacket::pos,
                    ByteBufCodecs.VAR_INT, CopySpawnerEggPacket::poolIndex,
                    CopySpawnerEggPacket::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(final CopySpawnerEggPacket packet, final IPayloadContext context) {
        context.enqueueWork(() -> {
            final Player player = context.player();
            if (!MobSpawnerBlock.mayEdit(player)) {
                return;
            }
            final Level level = player.level();
            // The || short-circuits, so the block entity lookup below runs only for a loaded
            // position.
            if (!level.isLoaded(packet.pos())
                    || player.distanceToSqr(packet.pos().getCenter()) > MAX_REACH_SQUARED) {
                return;
            }
            if (!(level.getBlockEntity(packet.pos()) instanceof final MobSpawnerBlockEntity spawner)) {
                return;
            }
            final List<ItemStack> icons = spawner.gridIcons();
            // poolIndex comes from the client, so it is bounded against the icon list: with 9
            // icons only indices 0 to 8 pass.
            if (packet.poolIndex() < 0 || packet.poolIndex() >= icons.size()) {
                return;
            }
            final ItemStack icon = icons.get(packet.poolIndex());
            if (icon.isEmpty()) {
                level.playSound(null, packet.pos(), SoundEvents.VILLAGER_NO, SoundSource.BLOCKS,
                        0.6F, 1.0F);
                return;
            }
            // copyWithCount(1) gives exactly one item and leaves the grid's own stack as it was;
            // if the inventory has no room, the copy is dropped by the player instead.
            if (!player.getInventory().add(icon.copyWithCount(1))) {
                player.drop(icon.copyWithCount(1), false);
            }
            level.playSound(null, packet.pos(), SoundEvents.ITEM_PICKUP, SoundSource.BLOCKS,
                    0.6F, 1.2F);
        });
    }
}
