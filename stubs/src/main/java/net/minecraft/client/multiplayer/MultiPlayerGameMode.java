// Stand-in for Minecraft's MultiPlayerGameMode: the client's game mode and its interactions. Using
// an item runs the block / item use on the client side first, then asks the server to do the same.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class MultiPlayerGameMode {
    private final Minecraft minecraft;
    private final ClientPacketListener connection;
    private GameType localPlayerMode = GameType.SURVIVAL;

    public MultiPlayerGameMode(Minecraft minecraft, ClientPacketListener connection) {
        this.minecraft = minecraft;
        this.connection = connection;
    }

    public GameType getPlayerMode() {
        return localPlayerMode;
    }

    public void setLocalMode(GameType type) {
        localPlayerMode = type;
    }

    public InteractionResult useItemOn(LocalPlayer player, InteractionHand hand, BlockHitResult result) {
        ensureHasSentCarriedItem();
        InteractionResult clientResult = performUseItemOn(player, hand, result);
        connection.sendUseItemOn(hand, result);
        return clientResult;
    }

    private InteractionResult performUseItemOn(LocalPlayer player, InteractionHand hand, BlockHitResult result) {
        ClientLevel level = minecraft.level;
        if (localPlayerMode == GameType.SPECTATOR) {
            return InteractionResult.SUCCESS;
        }
        ItemStack stack = player.getItemInHand(hand);
        boolean bypass = !player.getMainHandItem().isEmpty() || !player.getOffhandItem().isEmpty();
        if (!(player.isSecondaryUseActive() && bypass)) {
            BlockState state = level.getBlockState(result.getBlockPos());
            ItemInteractionResult itemResult = state.useItemOn(player.getItemInHand(hand), level, player, hand, result);
            if (itemResult.consumesAction()) {
                return itemResult.result();
            }
            if (itemResult == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION && hand == InteractionHand.MAIN_HAND) {
                InteractionResult blockResult = state.useWithoutItem(level, player, result);
                if (blockResult.consumesAction()) {
                    return blockResult;
                }
            }
        }
        if (stack.isEmpty()) {
            return InteractionResult.PASS;
        }
        UseOnContext context = new UseOnContext(player, hand, result);
        if (player.isCreative()) {
            int count = stack.getCount();
            InteractionResult used = stack.useOn(context);
            stack.setCount(count);
            return used;
        }
        return stack.useOn(context);
    }

    public InteractionResult useItem(Player player, InteractionHand hand) {
        if (localPlayerMode == GameType.SPECTATOR) {
            return InteractionResult.PASS;
        }
        ensureHasSentCarriedItem();
        ItemStack stack = player.getItemInHand(hand);
        // No item cooldown is checked here or in performUseItemOn, unlike Minecraft, which passes
        // on an item whose cooldown is still running.
        InteractionResultHolder<ItemStack> holder = stack.use(minecraft.level, player, hand);
        ItemStack result = holder.getObject();
        if (result != stack) {
            player.setItemInHand(hand, result);
        }
        connection.sendUseItem(hand);
        return holder.getResult();
    }

    public void ensureHasSentCarriedItem() {
        // Sends the selected slot on every call; Minecraft's version sends it only when the slot
        // differs from the one it last sent.
        connection.sendCarriedItem(minecraft.player.getInventory().selected);
    }
}
