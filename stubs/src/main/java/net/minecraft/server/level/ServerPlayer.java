// Stand-in for Minecraft's ServerPlayer: a player on the server with its connection, game mode, permissions and teleports.
package net.minecraft.server.level;

import java.util.OptionalInt;
import java.util.function.BiConsumer;

import com.mojang.authlib.GameProfile;
import com.mojang.logging.LogUtils;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundUpdateMobEffectPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    private static final Logger LOGGER = LogUtils.getLogger();

    public ServerGamePacketListenerImpl connection;
    public final MinecraftServer server;
    public final ServerPlayerGameMode gameMode;
    private ClientInformation clientInformation;
    private int containerCounter;
    // Stand-in hook: told of each menu opened with its title (the open-screen packet); the client end sets it.
    public BiConsumer<AbstractContainerMenu, Component> menuOpened = (menu, title) -> {};

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile gameProfile, ClientInformation clientInformation) {
        super(level, BlockPos.ZERO, 0.0F, gameProfile);
        this.server = server;
        this.clientInformation = clientInformation;
        this.gameMode = new ServerPlayerGameMode(this);
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    public void setServerLevel(ServerLevel level) {
        setLevel(level);
        gameMode.setLevel(level);
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public ClientInformation clientInformation() {
        return clientInformation;
    }

    @Override
    public void tick() {
        gameMode.tick();
        super.tick();
        containerMenu.broadcastChanges();
    }

    // --- game mode and permissions

    @Override
    public boolean isSpectator() {
        return gameMode.getGameModeForPlayer() == GameType.SPECTATOR;
    }

    @Override
    public boolean isCreative() {
        return gameMode.getGameModeForPlayer() == GameType.CREATIVE;
    }

    public boolean setGameMode(GameType gameMode) {
        if (!this.gameMode.changeGameModeForPlayer(gameMode)) return false;
        onUpdateAbilities();
        return true;
    }

    @Override
    protected int getPermissionLevel() {
        return server.getProfilePermissions(getGameProfile());
    }

    // --- messages

    @Override
    public void sendSystemMessage(Component message) {
        sendSystemMessage(message, false);
    }

    // The chat packet of the game is not modelled: the message is logged.
    public void sendSystemMessage(Component message, boolean overlay) {
        LOGGER.info("[to {}{}] {}", getGameProfile().getName(), overlay ? ", action bar" : "", message.getString());
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        sendSystemMessage(message, actionBar);
    }

    // Health, food and experience are not sent ahead here, so there is nothing to send again.
    public void resetSentInfo() {
    }

    // --- effects reach the client

    @Override
    protected void onEffectAdded(MobEffectInstance effect, @Nullable Entity source) {
        super.onEffectAdded(effect, source);
        if (connection != null) connection.send(new ClientboundUpdateMobEffectPacket(getId(), effect, true));
    }

    @Override
    protected void onEffectUpdated(MobEffectInstance effect, boolean forced, @Nullable Entity source) {
        super.onEffectUpdated(effect, forced, source);
        if (connection != null) connection.send(new ClientboundUpdateMobEffectPacket(getId(), effect, false));
    }

    // --- teleports

    @Override
    public void teleportTo(double x, double y, double z) {
        if (connection != null) {
            connection.teleport(x, y, z, getYRot(), getXRot());
        } else {
            super.teleportTo(x, y, z);
        }
    }

    // Same level: moves the player; another level: the player leaves the old level and joins the new one.
    public void teleportTo(ServerLevel newLevel, double x, double y, double z, float yRot, float xRot) {
        if (newLevel == level()) {
            if (connection != null) {
                connection.teleport(x, y, z, yRot, xRot);
            } else {
                moveTo(x, y, z, yRot, xRot);
            }
            return;
        }
        ServerLevel oldLevel = serverLevel();
        oldLevel.removePlayerImmediately(this, RemovalReason.CHANGED_DIMENSION);
        unsetRemoved();
        setServerLevel(newLevel);
        moveTo(x, y, z, yRot, xRot);
        newLevel.addDuringTeleport(this);
    }

    // --- items and menus

    @Nullable
    @Override
    public ItemEntity drop(ItemStack stack, boolean dropAround, boolean includeThrowerName) {
        ItemEntity item = super.drop(stack, dropAround, includeThrowerName);
        if (item != null) level().addFreshEntity(item);
        return item;
    }

    @Override
    public OptionalInt openMenu(@Nullable MenuProvider menuProvider) {
        if (menuProvider == null) return OptionalInt.empty();
        if (containerMenu != inventoryMenu) closeContainer();
        // The game wraps the id as containerCounter % 100 + 1, so after menu 100 the next is 1;
        // here it keeps growing to 101.
        containerCounter++;
        AbstractContainerMenu menu = menuProvider.createMenu(containerCounter, getInventory(), this);
        // When no menu is made, the game tells a spectator that the container cannot be opened;
        // here empty is returned without a message.
        if (menu == null) return OptionalInt.empty();
        // The game also sends the open-screen packet, gives the menu a synchronizer so slot
        // changes reach the client, and posts NeoForge's PlayerContainerEvent.Open; here only
        // menuOpened is told.
        containerMenu = menu;
        menuOpened.accept(menu, menuProvider.getDisplayName());
        return OptionalInt.of(containerCounter);
    }

    @Override
    public void closeContainer() {
        // The game first sends the client a container-close packet; here the menu is only closed
        // on the server.
        doCloseContainer();
    }

    public void doCloseContainer() {
        containerMenu.removed(this);
        containerMenu = inventoryMenu;
    }

    // --- save and load

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("playerGameType", gameMode.getGameModeForPlayer().getId());
        GameType previous = gameMode.getPreviousGameModeForPlayer();
        if (previous != null) tag.putInt("previousPlayerGameType", previous.getId());
        tag.putString("Dimension", level().dimension().location().toString());
    }

    // The game reads the game modes in PlayerList (loadGameTypes); the stand-in reads them with the rest.
    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.contains("playerGameType", Tag.TAG_ANY_NUMERIC)) {
            GameType previous = tag.contains("previousPlayerGameType", Tag.TAG_ANY_NUMERIC)
                    ? GameType.byId(tag.getInt("previousPlayerGameType")) : null;
            gameMode.setGameModeForPlayer(GameType.byId(tag.getInt("playerGameType")), previous);
        }
    }
}
