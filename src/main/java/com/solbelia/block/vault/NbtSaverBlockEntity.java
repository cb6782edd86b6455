/*
 * Block entity that stores snapshots of players into the server vault. On capture it walks the
 * connected dust from its own position to get player ids, then hands each online player to the
 * vault's capture method; it keeps no config or saved data of its own.
 */
package com.solbelia.block.vault;

import com.solbelia.config.ServerConfig;
import com.solbelia.core.dust.DustType;
import com.solbelia.core.dust.Payload;
import com.solbelia.core.vault.PlayerSnapshotVault;
import com.solbelia.dust.Diagnostics;
import com.solbelia.dust.LevelWalk;
import com.solbelia.registry.ModBlockEntities;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** Snapshots every player set in the picture into the server vault. */
public class NbtSaverBlockEntity extends BlockEntity {

    public NbtSaverBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.NBT_SAVER.get(), pos, state);
    }

    /** Walk the picture and capture every player it contains. */
    public void capture(ServerLevel level) {
        MinecraftServer server = level.getServer();
        if (server == null) {
            return;
        }
        Payload payload = LevelWalk.collect(level, worldPosition, DustType.PLAYERSTONE, ServerConfig.dustWalkNodeCap());
        // An empty walk reports through Diagnostics and stops before the vault is fetched.
        if (payload.isEmpty()) {
            Diagnostics.noData(level, worldPosition);
            return;
        }
        PlayerSnapshotVault vault = PlayerSnapshotVault.get(server);
        for (UUID member : payload.players()) {
            ServerPlayer player = server.getPlayerList().getPlayer(member);
            // Offline players are skipped silently, so they keep whatever snapshot the vault
            // already held for them.
            if (player != null) {
                vault.capture(player);
            }
        }
    }
}
