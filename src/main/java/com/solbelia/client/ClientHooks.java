package com.solbelia.client;

import com.solbelia.client.screen.ConfigScreen;
import com.solbelia.client.screen.PaintbrushScreen;
import com.solbelia.core.config.ConfigValues;
import com.solbelia.net.RequestObjectiveNamesPacket;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Client-only entry points for common code. Callers reach them only on the client side, so a
 * dedicated server never loads the client classes behind them.
 */
public final class ClientHooks {

    /** The server's objective names as last received; empty until the first answer. */
    private static volatile List<String> objectiveNames = List.of();

    private ClientHooks() {}

    /** Opens the settings screen for the block at {@code pos}. */
    public static void openConfigScreen(BlockPos pos, ConfigValues values) {
        Minecraft.getInstance().setScreen(new ConfigScreen(pos, values));
    }

    /** Opens the colour screen of the paintbrush held in {@code hand}. */
    public static void openPaintbrushScreen(ItemStack stack, InteractionHand hand) {
        Minecraft.getInstance().setScreen(new PaintbrushScreen(stack, hand));
    }

    /** Redraws the block at {@code pos}, e.g. after its tint changed. */
    public static void requestRerender(BlockPos pos) {
        Minecraft.getInstance().levelRenderer.setBlocksDirty(
                pos.getX(), pos.getY(), pos.getZ(), pos.getX(), pos.getY(), pos.getZ());
    }

    /** Keeps the objective names the server sent. */
    public static void acceptObjectiveNames(List<String> names) {
        objectiveNames = List.copyOf(names);
    }

    /** The last known objective names; asks the server for fresh ones, which later calls return. */
    public static List<String> objectiveNames() {
        if (Minecraft.getInstance().getConnection() != null) {
            PacketDistributor.sendToServer(new RequestObjectiveNamesPacket());
        }
        return objectiveNames;
    }

    /** The names of the players on the server, as the tab list knows them. */
    public static List<String> onlinePlayerNames() {
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        if (connection == null) {
            return List.of();
        }
        return connection.getOnlinePlayers().stream().map(info -> info.getProfile().getName()).toList();
    }
}
