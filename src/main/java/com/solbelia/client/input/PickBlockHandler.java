package com.solbelia.client.input;

import com.solbelia.block.mob.MobSpawnerBlock;
import com.solbelia.block.mob.MobSpawnerBlockEntity;
import com.solbelia.core.mob.SpawnerGridLayout;
import com.solbelia.net.CopySpawnerEggPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Pick-block (middle-click) on a mob spawner's front face: for players allowed to edit the
 * spawner, aiming at a pool slot (not an overflow slot) cancels the vanilla pick and asks the
 * server to copy that pool entry's egg. Anything else falls through to vanilla pick-block.
 */
@EventBusSubscriber(modid = "minigames_rewired", value = Dist.CLIENT)
public final class PickBlockHandler {
    private PickBlockHandler() {
    }

    @SubscribeEvent
    public static void onPickBlock(InputEvent.InteractionKeyMappingTriggered event) {
        if (!event.isPickBlock()) return;
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        ClientLevel level = minecraft.level;
        // Players who may not edit the spawner keep the vanilla pick-block.
        if (player == null || level == null || !MobSpawnerBlock.mayEdit(player)) return;
        if (!(minecraft.hitResult instanceof BlockHitResult hit)) return;
        BlockPos pos = hit.getBlockPos();
        BlockState state = level.getBlockState(pos);
        // Only a hit on the face the spawner points to (FACING) maps onto the grid. Hits on any
        // other face, or with no spawner block entity, fall through to vanilla.
        if (!(state.getBlock() instanceof MobSpawnerBlock)
                || hit.getDirection() != state.getValue(MobSpawnerBlock.FACING)
                || !(level.getBlockEntity(pos) instanceof MobSpawnerBlockEntity spawner)) {
            return;
        }
        SpawnerGridLayout.Grid grid = spawner.grid();
        // Map the hit point onto face coordinates, then onto a grid slot.
        float[] uv = MobSpawnerBlock.faceCoordinates(pos, hit.getDirection(), hit.getLocation());
        // Returns -1 when the face point lies outside every grid slot.
        int slot = grid.hit(uv[0], uv[1]);
        // Overflow slots have no single pool entry to copy, so they also fall through to vanilla.
        if (slot == SpawnerGridLayout.NO_SLOT || grid.isOverflowSlot(slot)) return;
        // The event is cancelled only once a real pool slot was hit, so vanilla pick-block still
        // works everywhere else on the face.
        event.setCanceled(true);
        PacketDistributor.sendToServer(new CopySpawnerEggPacket(pos, grid.poolIndex(slot)));
    }
}
