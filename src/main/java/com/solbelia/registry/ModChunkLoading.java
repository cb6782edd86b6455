package com.solbelia.registry;

import com.solbelia.SolbeLia;
import com.solbelia.block.world.AnchorBlock;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.neoforge.common.world.chunk.RegisterTicketControllersEvent;
import net.neoforged.neoforge.common.world.chunk.TicketController;
import net.neoforged.neoforge.common.world.chunk.TicketHelper;

/**
 * NeoForge {@link TicketController} plumbing for the {@link com.solbelia.block.world.AnchorBlock}.
 *
 * <p>{@link #setForced} translates an anchor's {@link BlockPos} into
 * {@link TicketController#forceChunk} calls with that position as the ticket owner. The controller is
 * registered in the mod-bus {@link RegisterTicketControllersEvent} handled here.
 */
public final class ModChunkLoading {

    /**
     * Chunks forced in all directions around an active anchor — 3×3, i.e. the owner's chunk plus
     * its eight neighbours.
     */
    private static final int CHUNK_RADIUS = 1;

    /**
     * The validator is handed to NeoForge with the controller, so saved tickets owned by positions
     * that no longer hold an anchor are cleared by validate rather than kept loading chunks.
     */
    public static final TicketController ANCHOR_CONTROLLER = new TicketController(
            SolbeLia.id("anchor"), ModChunkLoading::validate);

    private ModChunkLoading() {
    }

    /** Mod-bus entry point that registers the anchor ticket controller. */
    public static void onRegisterControllers(RegisterTicketControllersEvent event) {
        event.register(ANCHOR_CONTROLLER);
    }

    /** Force or release the {@link #CHUNK_RADIUS} chunks around {@code anchor}, under ticket owner {@code anchor}. */
    public static void setForced(ServerLevel level, BlockPos anchor, boolean add) {
        // blockToSectionCoord floors toward negative infinity, like x >> 4. For example, block x =
        // -1 gives chunk -1, and x = 17 gives chunk 1.
        int cx = SectionPos.blockToSectionCoord(anchor.getX());
        int cz = SectionPos.blockToSectionCoord(anchor.getZ());
        for (int dx = -CHUNK_RADIUS; dx <= CHUNK_RADIUS; dx++) {
            for (int dz = -CHUNK_RADIUS; dz <= CHUNK_RADIUS; dz++) {
                // All nine chunks share the anchor position as owner, so releasing needs a call
                // with add = false at that same position. The last argument requests ticking
                // tickets, not just loaded chunks.
                ANCHOR_CONTROLLER.forceChunk(level, anchor, cx + dx, cz + dz, add, true);
            }
        }
    }

    /**
     * Ticket validation callback — drops tickets whose owner blocks are no longer anchors.
     */
    private static void validate(ServerLevel level, TicketHelper helper) {
        // Only block-owned tickets are checked; any entity-owned tickets are left alone.
        dropOrphans(level, helper.getBlockTickets().keySet(), helper::removeAllTickets);
    }

    /**
     * Drop tickets for any owner position whose block is no longer an {@link AnchorBlock}.
     * The removal itself is delegated to {@code release}.
     */
    public static void dropOrphans(ServerLevel level, Iterable<BlockPos> owners,
                                   Consumer<BlockPos> release) {
        for (BlockPos owner : owners) {
            // Any AnchorBlock subclass keeps its tickets. Air or any other block at the owner
            // position releases all of them.
            if (!(level.getBlockState(owner).getBlock() instanceof AnchorBlock)) {
                release.accept(owner);
            }
        }
    }
}
