package com.solbelia.core.team;

import com.solbelia.SolbeLia;
import com.solbelia.core.link.LinkIndex;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Per-tick sync pass: rewrite only the mirrors whose team changed, then nudge every counter
 * linked to a changed colour. Reads {@link TeamRegistry#drainDirty} once per tick.
 */
@EventBusSubscriber(modid = "minigames_rewired")
public final class TeamSync {
    /**
     * Only block entities linked under this type are refreshed.
     */
    private static final ResourceLocation COUNTER_TYPE = SolbeLia.id("team_counter");

    private TeamSync() {}

    @SubscribeEvent
    public static void onServerTick(final ServerTickEvent.Post event) {
        final MinecraftServer server = event.getServer();
        final TeamRegistry registry = TeamRegistry.get(server);
        // Colours marked while this pass runs stay queued for the next tick.
        final Set<Integer> dirty = registry.drainDirty();
        // Ticks with no changes end here without touching the scoreboard.
        if (dirty.isEmpty()) {
            return;
        }
        for (final int colour : dirty) {
            TeamMirror.rewrite(server, registry, colour);
            refreshCounters(server, colour);
        }
    }

    private static void refreshCounters(final MinecraftServer server, final int colour) {
        // Every level is searched because links live per level, while the registry lives in the
        // overworld.
        for (final ServerLevel level : server.getAllLevels()) {
            for (final BlockPos pos : LinkIndex.get(level).query(level, colour, COUNTER_TYPE)) {
                // Unloaded positions are skipped so a refresh never reaches into unloaded chunks.
                // Linked blocks that are not counters are ignored.
                if (level.isLoaded(pos) && level.getBlockEntity(pos) instanceof TeamCountTarget target) {
                    target.refreshCount();
                }
            }
        }
    }

    /**
     * A player logging in or out changes which names resolve for their team, so their colour is
     * marked dirty and its mirror rewritten on the next tick.
     */
    @SubscribeEvent
    public static void onLogin(final PlayerEvent.PlayerLoggedInEvent event) {
        markPlayerColour(event.getEntity());
    }

    @SubscribeEvent
    public static void onLogout(final PlayerEvent.PlayerLoggedOutEvent event) {
        markPlayerColour(event.getEntity());
    }

    /** Marks the player's own colour dirty so the tick pass rewrites the mirror and refreshes linked counters. */
    private static void markPlayerColour(final Player player) {
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return; // only server players reach the registry
        }
        final MinecraftServer server = serverPlayer.getServer();
        if (server == null) {
            return;
        }
        final TeamRegistry registry = TeamRegistry.get(server);
        final Integer colour = registry.teamOf(serverPlayer.getUUID());
        // A player on no team marks nothing.
        if (colour != null) {
            registry.markDirty(colour);
        }
    }
}
