// Stand-in for Minecraft's BaseCommandBlock: a command block's command, success count and last output.
package net.minecraft.world.level;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

import org.jetbrains.annotations.Nullable;

public abstract class BaseCommandBlock implements CommandSource {
    private long lastExecution = -1L;
    private boolean updateLastExecution = true;
    private int successCount;
    private boolean trackOutput = true;
    @Nullable
    private Component lastOutput;
    private String command = "";

    public int getSuccessCount() {
        return successCount;
    }

    public void setSuccessCount(int successCount) {
        this.successCount = successCount;
    }

    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putString("Command", command);
        tag.putInt("SuccessCount", successCount);
        tag.putBoolean("TrackOutput", trackOutput);
        if (lastOutput != null && trackOutput) {
            // Only the plain text is saved and it reloads as a literal, so any styling is lost;
            // the game stores the component as JSON.
            tag.putString("LastOutput", lastOutput.getString());
        }
        tag.putBoolean("UpdateLastExecution", updateLastExecution);
        if (updateLastExecution && lastExecution > 0L) {
            tag.putLong("LastExecution", lastExecution);
        }
        return tag;
    }

    public void load(CompoundTag tag, HolderLookup.Provider registries) {
        command = tag.getString("Command");
        successCount = tag.getInt("SuccessCount");
        if (tag.contains("TrackOutput")) {
            trackOutput = tag.getBoolean("TrackOutput");
        }
        lastOutput = trackOutput && tag.contains("LastOutput") ? Component.literal(tag.getString("LastOutput")) : null;
        if (tag.contains("UpdateLastExecution")) {
            updateLastExecution = tag.getBoolean("UpdateLastExecution");
        }
        lastExecution = updateLastExecution && tag.contains("LastExecution") ? tag.getLong("LastExecution") : -1L;
    }

    public void setCommand(String command) {
        this.command = command;
        this.successCount = 0;
    }

    public String getCommand() {
        return command;
    }

    public boolean performCommand(Level level) {
        if (level.isClientSide || level.getGameTime() == lastExecution) {
            return false;
        }
        successCount = 0;
        MinecraftServer server = getLevel().getServer();
        // The server's command-block setting is not checked here, and errors are not turned into a
        // crash report as in the game.
        if (!command.isEmpty()) {
            lastOutput = null;
            CommandSourceStack source = createCommandSourceStack().withCallback((success, result) -> {
                if (success) {
                    successCount++;
                }
            });
            server.getCommands().performPrefixedCommand(source, command);
        }
        lastExecution = updateLastExecution ? level.getGameTime() : -1L;
        return true;
    }

    @Override
    public void sendSystemMessage(Component message) {
        if (trackOutput) {
            // The game prefixes the time of day; here the message is stored as sent.
            lastOutput = message;
            onUpdated();
        }
    }

    @Override
    public boolean acceptsSuccess() {
        return trackOutput;
    }

    @Override
    public boolean acceptsFailure() {
        return trackOutput;
    }

    @Override
    public boolean shouldInformAdmins() {
        return false;
    }

    public abstract ServerLevel getLevel();

    public abstract void onUpdated();

    public abstract CommandSourceStack createCommandSourceStack();
}
