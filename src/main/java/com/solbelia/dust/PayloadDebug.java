/*
 * Debug reporter for dust payloads: emitted and received both feed report. When the debug config
 * is on, report builds one gray translated message on the server. The message names the block at
 * the position, the wire of the dust type, the coordinates and the payload contents. It is
 * broadcast to every player's chat and written to the info log, while null or empty payloads and
 * client-side levels produce nothing.
 */
package com.solbelia.dust;

import com.solbelia.config.ServerConfig;
import com.solbelia.core.color.HexColor;
import com.solbelia.core.dust.DustType;
import com.solbelia.core.dust.Payload;
import com.solbelia.core.dust.PayloadKind;
import com.solbelia.registry.ModBlocks;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

import org.slf4j.Logger;

/**
 * Payload debug feedback, enabled via {@link ServerConfig}: reports the block, the dust type, the position and the
 * payload contents in chat to all players and in the info log.
 */
public final class PayloadDebug {
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Translation keys taking four arguments: block name, dust name, position and contents.
     */
    private static final String EMITTED = "minigames_rewired.debug.emitted";
    private static final String RECEIVED = "minigames_rewired.debug.received";

    private PayloadDebug() {}

    /** a latch/source at {@code pos} emitted {@code payload}. */
    public static void emitted(Level level, BlockPos pos, DustType type, Payload payload) {
        report(level, pos, type, payload, EMITTED);
    }

    /** a consumer at {@code pos} received {@code payload}. */
    public static void received(Level level, BlockPos pos, DustType type, Payload payload) {
        report(level, pos, type, payload, RECEIVED);
    }

    private static void report(Level level, BlockPos pos, DustType type, Payload payload, String key) {
        // Cheap checks come first, so the config lookup and message building happen only for
        // non-empty payloads on the server.
        if (payload == null || payload.isEmpty() || level == null || level.isClientSide()) return;
        if (!ServerConfig.debugPayloadChat()) return;
        MinecraftServer server = level.getServer();
        // A level without a server has no player list to broadcast to, so nothing is reported.
        if (server == null) return;

        Component message = Component.translatable(key,
                        blockName(level, pos), dustName(type), posText(pos), describe(level, payload))
                .withStyle(ChatFormatting.GRAY);
        // Passing false sends the message to chat rather than the action bar.
        server.getPlayerList().broadcastSystemMessage(message, false);
        LOGGER.info("[dust] {}", message.getString());
    }

    private static Component blockName(Level level, BlockPos pos) {
        return level.getBlockState(pos).getBlock().getName();
    }

    private static Component dustName(DustType type) {
        // Names the dust by the wire block registered for its type in ModBlocks.WIRES.
        return ModBlocks.WIRES.get(type).get().getName();
    }

    /**
     * Plain comma-separated coordinates, e.g. 10, 64, -3.
     */
    private static String posText(BlockPos pos) {
        return pos.getX() + ", " + pos.getY() + ", " + pos.getZ();
    }

    /** Comma-joined names for player payloads; hex values for color payloads. */
    private static String describe(Level level, Payload payload) {
        List<String> parts = new ArrayList<>();
        if (payload.kind() == PayloadKind.PLAYERS) {
            // Player payloads are turned into names by PlayerNames against this level.
            parts.addAll(PlayerNames.of(level, payload));
        } else {
            // Any other kind is listed as formatted hex colors.
            for (int color : payload.colors()) parts.add(HexColor.format(color));
        }
        StringJoiner joiner = new StringJoiner(", ");
        parts.forEach(joiner::add);
        return joiner.toString();
    }
}
