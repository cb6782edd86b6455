// Stand-in for Minecraft's ClientPacketListener: the client's end of its connection to the integrated
// server. Packets the server sends to its player arrive here (on the client thread); block changes,
// opened menus and menu contents arrive through the plain handle* hooks the server side calls; the
// player's server-side twin's state (inventory, position, game mode, permissions) is taken each tick.
package net.minecraft.client.multiplayer;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundSetExperiencePacket;
import net.minecraft.network.protocol.game.ClientboundUpdateMobEffectPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public class ClientPacketListener implements ClientGamePacketListener {
    // How many chunk columns around the player the client holds (its view distance).
    private static final int VIEW_DISTANCE = 4;
    private final Minecraft minecraft;
    private final Connection connection = new Connection(PacketFlow.CLIENTBOUND);
    private final ServerPlayer serverPlayer;
    private final Set<BlockPos> changedBlocks = ConcurrentHashMap.newKeySet();
    private ClientLevel level;
    private boolean sentShiftKeyDown;
    private final Level.BlockUpdateListener blockListener = (changedLevel, pos, oldState, newState, flags) -> {
        if ((flags & Block.UPDATE_CLIENTS) != 0 && changedLevel instanceof ServerLevel serverLevel) {
            blockChanged(serverLevel, pos);
        }
    };
    private ServerLevel watched;
    private final Map<UUID, PlayerInfo> playerInfoMap = new LinkedHashMap<>();

    // Stand-in constructor: joins the integrated server as serverPlayer, whose connection is
    // serverConnection (the packets it sends are handed here); payloads this client sends go to it.
    public ClientPacketListener(Minecraft minecraft, Connection serverConnection, ServerPlayer serverPlayer) {
        this.minecraft = minecraft;
        this.serverPlayer = serverPlayer;
        serverConnection.setReceiver(packet -> minecraft.execute(() -> handlePacket(packet)));
        NetworkRegistry.setClientToServer(payload -> NetworkRegistry.handleServerbound(serverPlayer, payload));
        serverPlayer.menuOpened = (menu, title) -> {
            handleOpenScreen(menu.containerId, menu.getType(), title);
            menu.setSynchronizer(new Synchronizer());
        };
    }

    public Collection<PlayerInfo> getOnlinePlayers() {
        return playerInfoMap.values();
    }

    public RegistryAccess registryAccess() {
        return level.registryAccess();
    }

    // Stand-in: (re)creates the client level and player for the level the server player is in (the
    // login / respawn packets).
    public void joinLevel() {
        ServerLevel serverLevel = serverPlayer.serverLevel();
        if (watched != null) {
            watched.removeBlockUpdateListener(blockListener);
        }
        watched = serverLevel;
        serverLevel.addBlockUpdateListener(blockListener);
        level = new ClientLevel(serverLevel.dimension(), serverLevel.registryAccess(), serverLevel);
        LocalPlayer player = new LocalPlayer(minecraft, level, this, serverPlayer.getGameProfile());
        minecraft.level = level;
        minecraft.player = player;
        changedBlocks.clear();
        level.addFreshEntity(player);
        syncPlayer();
        level.receiveBlockEntitiesAround(player.blockPosition(), VIEW_DISTANCE);
    }

    @SuppressWarnings("unchecked")
    private void handlePacket(Packet<?> packet) {
        ((Packet<ClientGamePacketListener>) packet).handle(this);
    }

    // Stand-in: one client tick of the connection: the twin's state, then the changed blocks.
    public void tick() {
        if (serverPlayer.serverLevel().dimension() != level.dimension()) {
            joinLevel();
        }
        syncPlayer();
        for (BlockPos pos : List.copyOf(changedBlocks)) {
            changedBlocks.remove(pos);
            handleBlockUpdate(pos);
        }
        level.receiveBlockEntitiesAround(minecraft.player.blockPosition(), VIEW_DISTANCE);
    }

    // The tab list (player info packets) and the twin's state.
    private void syncPlayer() {
        playerInfoMap.clear();
        for (ServerPlayer online : serverPlayer.getServer().getPlayerList().getPlayers()) {
            playerInfoMap.put(online.getUUID(), new PlayerInfo(online.getGameProfile()));
        }
        LocalPlayer player = minecraft.player;
        player.moveTo(serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ(), serverPlayer.getYRot(),
                serverPlayer.getXRot());
        Inventory from = serverPlayer.getInventory();
        Inventory to = player.getInventory();
        for (int i = 0; i < from.getContainerSize(); i++) {
            if (!ItemStack.matches(from.getItem(i), to.getItem(i))) {
                to.setItem(i, from.getItem(i).copy());
            }
        }
        minecraft.gameMode.setLocalMode(serverPlayer.gameMode.getGameModeForPlayer());
        player.setPermissionLevel(serverPlayer.getServer().getProfilePermissions(serverPlayer.getGameProfile()));
        Abilities abilities = serverPlayer.getAbilities();
        player.getAbilities().instabuild = abilities.instabuild;
        player.getAbilities().mayBuild = abilities.mayBuild;
        player.getAbilities().mayfly = abilities.mayfly;
        player.getAbilities().flying = abilities.flying;
        player.getAbilities().invulnerable = abilities.invulnerable;
        if (player.isShiftKeyDown() != sentShiftKeyDown) {
            sentShiftKeyDown = player.isShiftKeyDown();
            serverPlayer.setShiftKeyDown(sentShiftKeyDown);
        }
    }

    // Hook for the server side: a block of the player's server level changed (ServerLevel.sendBlockUpdated
    // with UPDATE_CLIENTS). Its state and block entity packet are sent at the client's next tick.
    public void blockChanged(ServerLevel serverLevel, BlockPos pos) {
        if (level != null && serverLevel.dimension() == level.dimension()) {
            changedBlocks.add(pos.immutable());
        }
    }

    private void handleBlockUpdate(BlockPos pos) {
        ServerLevel serverLevel = serverPlayer.serverLevel();
        level.setServerVerifiedBlockState(pos, serverLevel.getBlockState(pos), 19);
        BlockEntity blockEntity = serverLevel.getBlockEntity(pos);
        if (blockEntity != null) {
            Packet<ClientGamePacketListener> update = blockEntity.getUpdatePacket();
            if (update != null) {
                update.handle(this);
            }
        }
    }

    @Override
    public void handleBlockEntityData(ClientboundBlockEntityDataPacket packet) {
        BlockEntity blockEntity = level.getBlockEntity(packet.getPos());
        if (blockEntity != null && blockEntity.getType() == packet.getType()) {
            blockEntity.onDataPacket(connection, packet, registryAccess());
        }
    }

    @Override
    public void handleCustomPayload(ClientboundCustomPayloadPacket packet) {
        NetworkRegistry.handleClientbound(minecraft.player, packet.payload(), minecraft::execute);
    }

    @Override
    public void handleSetExperience(ClientboundSetExperiencePacket packet) {
        minecraft.player.experienceProgress = packet.getExperienceProgress();
        minecraft.player.totalExperience = packet.getTotalExperience();
        minecraft.player.experienceLevel = packet.getExperienceLevel();
    }

    @Override
    public void handleUpdateMobEffect(ClientboundUpdateMobEffectPacket packet) {
        if (packet.getEntityId() == serverPlayer.getId()) {
            // Minecraft applies the effect to whichever living entity has that id through
            // forceAddEffect, keeping the packet's ambient and icon flags. This stub applies it
            // only to the local player, through addEffect, which can refuse it, and always marks
            // it not ambient.
            minecraft.player.addEffect(new MobEffectInstance(packet.getEffect(), packet.getEffectDurationTicks(),
                    packet.getEffectAmplifier(), false, packet.isEffectVisible()));
        }
    }

    // Hook for the server side: ServerPlayer.openMenu opened this menu (the open-screen packet).
    public void handleOpenScreen(int containerId, MenuType<?> type, Component title) {
        minecraft.execute(() -> MenuScreens.create(type, minecraft, containerId, title));
    }

    // Hooks for the server side: the server player's container synchronizer (contents, slot, data packets).
    public void handleContainerContent(int containerId, int stateId, List<ItemStack> items, ItemStack carried) {
        List<ItemStack> copies = items.stream().map(ItemStack::copy).toList();
        ItemStack carriedCopy = carried.copy();
        minecraft.execute(() -> withMenu(containerId, menu -> {
            for (int i = 0; i < copies.size() && i < menu.slots.size(); i++) {
                menu.setItem(i, stateId, copies.get(i));
            }
            menu.setCarried(carriedCopy);
        }));
    }

    public void handleContainerSetSlot(int containerId, int stateId, int slot, ItemStack stack) {
        ItemStack copy = stack.copy();
        minecraft.execute(() -> withMenu(containerId, menu -> menu.setItem(slot, stateId, copy)));
    }

    public void handleContainerSetData(int containerId, int id, int value) {
        minecraft.execute(() -> withMenu(containerId, menu -> menu.setData(id, value)));
    }

    private void withMenu(int containerId, java.util.function.Consumer<AbstractContainerMenu> action) {
        LocalPlayer player = minecraft.player;
        if (player != null && player.containerMenu.containerId == containerId) {
            action.accept(player.containerMenu);
        }
    }

    // Serverbound: what the client asks of its player on the server (run on the server thread).
    void sendUseItemOn(InteractionHand hand, BlockHitResult hit) {
        serverPlayer.getServer().execute(() -> {
            // Unlike Minecraft's server handler, no reach, world-border, build-height or
            // may-interact checks come before useItemOn. The two block updates match what the
            // server sends back for the clicked block and its neighbour on the hit face.
            serverPlayer.gameMode.useItemOn(serverPlayer, serverPlayer.serverLevel(), serverPlayer.getItemInHand(hand),
                    hand, hit);
            blockChanged(serverPlayer.serverLevel(), hit.getBlockPos());
            blockChanged(serverPlayer.serverLevel(), hit.getBlockPos().relative(hit.getDirection()));
        });
    }

    void sendUseItem(InteractionHand hand) {
        serverPlayer.getServer().execute(() -> serverPlayer.gameMode.useItem(serverPlayer, serverPlayer.serverLevel(),
                serverPlayer.getItemInHand(hand), hand));
    }

    void sendCarriedItem(int slot) {
        // Minecraft's server accepts only hotbar slots 0 to 8 and ignores other values; this stub
        // stores any int as the selected slot.
        serverPlayer.getServer().execute(() -> serverPlayer.getInventory().selected = slot);
    }

    public void sendContainerClose(int containerId) {
        serverPlayer.getServer().execute(() -> {
            if (serverPlayer.containerMenu.containerId == containerId) {
                serverPlayer.doCloseContainer();
            }
        });
    }

    // The server player's container synchronizer: the menu contents, slot, carried and data packets.
    private final class Synchronizer implements ContainerSynchronizer {
        @Override
        public void sendInitialData(AbstractContainerMenu menu, List<ItemStack> items, ItemStack carried, int[] initialData) {
            handleContainerContent(menu.containerId, menu.getStateId(), items, carried);
            for (int i = 0; i < initialData.length; i++) {
                handleContainerSetData(menu.containerId, i, initialData[i]);
            }
        }

        @Override
        public void sendSlotChange(AbstractContainerMenu menu, int slot, ItemStack stack) {
            handleContainerSetSlot(menu.containerId, menu.getStateId(), slot, stack);
        }

        @Override
        public void sendCarriedChange(AbstractContainerMenu menu, ItemStack stack) {
            ItemStack copy = stack.copy();
            minecraft.execute(() -> withMenu(menu.containerId, clientMenu -> clientMenu.setCarried(copy)));
        }

        @Override
        public void sendDataChange(AbstractContainerMenu menu, int id, int value) {
            handleContainerSetData(menu.containerId, id, value);
        }
    }
}
