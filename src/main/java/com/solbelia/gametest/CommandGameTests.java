package com.solbelia.gametest;

import com.solbelia.block.LinkedBlockEntity;
import com.solbelia.core.link.LinkIndex;
import com.solbelia.core.vault.PlayerSnapshotVault;
import com.solbelia.registry.ModBlocks;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * The mod's commands, run through a real command source against a live server: the dispatcher parses
 * the real grammar, and the operations reach the live index and vault.
 */
@GameTestHolder("minigames_rewired")
@PrefixGameTestTemplate(false)
public class CommandGameTests {

    public static final String TEMPLATE = "empty";

    /** Distinct from every other painted colour in the tests, so a ghost entry left by one is findable. */
    private static final int REINDEX_COLOR = 0xDD0011;

    /** Runs a command as a source at permission level 2, with output suppressed. */
    private static void run(GameTestHelper helper, String command) {
        // Runs at permission level 2 with output suppressed, so the command's feedback stays out
        // of the test log.
        CommandSourceStack source = helper.getLevel().getServer()
            .createCommandSourceStack()
            .withPermission(2)
            .withSuppressedOutput();
        helper.getLevel().getServer().getCommands().performPrefixedCommand(source, command);
    }

    /**
     * Reindex drops an index entry whose position holds no linked block and keeps the live one.
     */
    @GameTest(template = TEMPLATE)
    public static void reindexPrunesAGhostEntryAndKeepsALiveOne(GameTestHelper helper) {
        BlockPos livePos = new BlockPos(1, 1, 1);
        helper.setBlock(livePos, ModBlocks.MOB_TARGET.get());
        ((LinkedBlockEntity) helper.getBlockEntity(livePos))
            .setLinkColor(REINDEX_COLOR);
        // The assertions run two ticks later, after the placed target has had time to register
        // itself.
        helper.runAfterDelay(2, () -> {
            BlockPos liveAbs = helper.absolutePos(livePos);
            BlockPos ghostAbs = helper.absolutePos(new BlockPos(3, 1, 1));
            ResourceLocation id = BuiltInRegistries.BLOCK.getKey(ModBlocks.MOB_TARGET.get());
            LinkIndex index = LinkIndex.get(helper.getLevel());

            // The live target registered itself; the ghost entry is added by hand over air.
            helper.assertTrue(index.queryUnchecked(REINDEX_COLOR, id).contains(liveAbs),
                "the target did not register itself");
            // The ghost position must hold no linked block, or reindex would rightly keep it.
            helper.assertBlockPresent(Blocks.AIR, new BlockPos(3, 1, 1));
            // Added straight to the index, bypassing any block, to stand for an entry left behind.
            index.add(REINDEX_COLOR, id, ghostAbs);

            run(helper, "minigames_rewired reindex");

            helper.assertFalse(index.queryUnchecked(REINDEX_COLOR, id).contains(ghostAbs),
                "reindex left the ghost entry behind");
            // Pruning must not remove the entry whose block is still present.
            helper.assertTrue(index.queryUnchecked(REINDEX_COLOR, id).contains(liveAbs),
                "reindex pruned a live entry");
            helper.succeed();
        });
    }

    /** The {@code *} wildcard clears the vault. */
    @GameTest(template = TEMPLATE, batch = "selector_players")
    public static void vaultClearWildcardEmptiesTheVault(GameTestHelper helper) {
        PlayerSnapshotVault vault = PlayerSnapshotVault.get(helper.getLevel().getServer());
        // The vault is server-wide and may hold snapshots from other tests, so it is emptied first
        // for the size checks to mean anything.
        vault.clearAll();
        ServerPlayer player = helper.makeMockServerPlayerInLevel();
        vault.capture(player);
        helper.assertTrue(vault.size() == 1, "the snapshot was not captured, so clearing proves nothing");

        // The * argument must match every snapshot, not just those of players currently online.
        run(helper, "minigames_rewired vault clear *");

        helper.assertTrue(vault.size() == 0, "vault clear * left " + vault.size() + " snapshots");
        // The mock player is removed so it does not remain on the player list for later tests or
        // selectors.
        helper.getLevel().getServer().getPlayerList().remove(player);
        helper.succeed();
    }

}
