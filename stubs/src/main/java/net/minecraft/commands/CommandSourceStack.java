// Stand-in for Minecraft's CommandSourceStack: who runs a command, where, at what permission level, and where feedback goes.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class CommandSourceStack {
    private final CommandSource source;
    private final Vec3 worldPosition;
    private final ServerLevel level;
    private final int permissionLevel;
    private final String textName;
    private final Component displayName;
    private final MinecraftServer server;
    private final boolean silent;
    @Nullable
    private final Entity entity;
    private final CommandResultCallback resultCallback;
    private final Vec2 rotation;

    public CommandSourceStack(CommandSource source, Vec3 worldPosition, Vec2 rotation, ServerLevel level,
                              int permissionLevel, String textName, Component displayName,
                              MinecraftServer server, @Nullable Entity entity) {
        this(source, worldPosition, rotation, level, permissionLevel, textName, displayName, server, entity,
                false, CommandResultCallback.EMPTY);
    }

    private CommandSourceStack(CommandSource source, Vec3 worldPosition, Vec2 rotation, ServerLevel level,
                               int permissionLevel, String textName, Component displayName, MinecraftServer server,
                               @Nullable Entity entity, boolean silent, CommandResultCallback resultCallback) {
        this.source = source;
        this.worldPosition = worldPosition;
        this.rotation = rotation;
        this.level = level;
        this.permissionLevel = permissionLevel;
        this.textName = textName;
        this.displayName = displayName;
        this.server = server;
        this.entity = entity;
        this.silent = silent;
        this.resultCallback = resultCallback;
    }

    private CommandSourceStack copy(CommandSource source, Vec3 pos, Vec2 rotation, ServerLevel level, int permission,
                                    String textName, Component displayName, @Nullable Entity entity, boolean silent,
                                    CommandResultCallback callback) {
        return new CommandSourceStack(source, pos, rotation, level, permission, textName, displayName, server, entity,
                silent, callback);
    }

    public CommandSourceStack withEntity(Entity entity) {
        return this.entity == entity ? this
                : copy(source, worldPosition, rotation, level, permissionLevel, entity.getName().getString(),
                        entity.getDisplayName(), entity, silent, resultCallback);
    }

    public CommandSourceStack withPosition(Vec3 pos) {
        return worldPosition.equals(pos) ? this
                : copy(source, pos, rotation, level, permissionLevel, textName, displayName, entity, silent, resultCallback);
    }

    public CommandSourceStack withCallback(CommandResultCallback callback) {
        return resultCallback.equals(callback) ? this
                : copy(source, worldPosition, rotation, level, permissionLevel, textName, displayName, entity, silent, callback);
    }

    public CommandSourceStack withSuppressedOutput() {
        return silent || source.alwaysAccepts() ? this
                : copy(source, worldPosition, rotation, level, permissionLevel, textName, displayName, entity, true, resultCallback);
    }

    public CommandSourceStack withPermission(int permission) {
        return permission == permissionLevel ? this
                : copy(source, worldPosition, rotation, level, permission, textName, displayName, entity, silent, resultCallback);
    }

    /**
     * The position is kept as is when the level changes; Minecraft scales it by the coordinate
     * scale between the two dimensions, so a source moved to another dimension here keeps its old
     * coordinates.
     */
    public CommandSourceStack withLevel(ServerLevel level) {
        return this.level == level ? this
                : copy(source, worldPosition, rotation, level, permissionLevel, textName, displayName, entity, silent, resultCallback);
    }

    public Component getDisplayName() {
        return displayName;
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    public Vec3 getPosition() {
        return worldPosition;
    }

    public ServerLevel getLevel() {
        return level;
    }

    @Nullable
    public Entity getEntity() {
        return entity;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public CommandResultCallback callback() {
        return resultCallback;
    }

    public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
        boolean toSource = source.acceptsSuccess() && !silent;
        boolean toAdmins = allowLogging && source.shouldInformAdmins() && !silent;
        if (toSource || toAdmins) {
            Component component = message.get();
            if (toSource) {
                source.sendSystemMessage(component);
            }
            if (toAdmins) {
                broadcastToAdmins(component);
            }
        }
    }

    private void broadcastToAdmins(Component message) {
        Component text = Component.translatable("chat.type.admin", getDisplayName(), message)
                .withStyle(ChatFormatting.GRAY).withStyle(ChatFormatting.ITALIC);
        // Ops are told regardless of game rules; Minecraft only broadcasts to players when the
        // sendCommandFeedback rule is on.
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (player != source && server.getPlayerList().isOp(player.getGameProfile())) {
                player.sendSystemMessage(text);
            }
        }
        // Likewise the server log copy ignores the logAdminCommands rule that Minecraft checks
        // here.
        if (source != server) {
            server.sendSystemMessage(text);
        }
    }

    public void sendFailure(Component message) {
        if (source.acceptsFailure() && !silent) {
            source.sendSystemMessage(Component.empty().append(message).withStyle(ChatFormatting.RED));
        }
    }
}
