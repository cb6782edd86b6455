/*
 * Drives the reward blocks and items end to end inside a running server. Each test builds a small
 * layout through a GameTestHelper from ModBoot and joins recording players. It then acts the way a
 * client would: item use on a block face, menu slot moves, and serverbound packets pushed through
 * their real codecs. The helpers join, use, place, send and pulse wrap those actions, and Rec
 * keeps every message the server shows a player so tests can check translation keys. Team colours,
 * the snapshot vault and saved player data outlive a single test, so each player name maps to a
 * fixed identity and its inventories are wiped on join.
 */
package com.solbelia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;
import com.solbelia.block.ColorableBlockEntity;
import com.solbelia.block.reward.PrizeDispenserBlockEntity;
import com.solbelia.block.reward.PrizeDispenserMenu;
import com.solbelia.block.team.TeamEmitterBlockEntity;
import com.solbelia.block.vault.NbtLoaderBlockEntity;
import com.solbelia.core.color.Palette;
import com.solbelia.core.color.PaletteEntry;
import com.solbelia.core.config.ConfigValues;
import com.solbelia.core.dust.DustType;
import com.solbelia.core.reward.DistributeMode;
import com.solbelia.core.reward.OverflowMode;
import com.solbelia.core.team.TeamRegistry;
import com.solbelia.core.vault.PlayerSnapshotVault;
import com.solbelia.item.ColorableBlockItem;
import com.solbelia.item.PaintbrushItem;
import com.solbelia.net.AdjustPrizeWeightPacket;
import com.solbelia.net.CyclePalettePacket;
import com.solbelia.net.LoadPalettePacket;
import com.solbelia.net.SetConfigPacket;
import com.solbelia.net.SetPaintbrushColorPacket;
import com.solbelia.registry.ModBlocks;
import com.solbelia.registry.ModDataComponents;
import com.solbelia.registry.ModItems;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.junit.jupiter.api.Test;

/** The reward jobs: prize dispenser, NBT saver/loader and /vault, configuration-inator, paintbrush, coloured items. */
class RewardJobsTest {
    /** A logged-in player that keeps the messages shown to it. */
    private static final class Rec extends ServerPlayer {
        /**
         * Every message passed to displayClientMessage, oldest first, whether it was meant for
         * chat or the action bar.
         */
        final List<Component> said = new ArrayList<>();

        Rec(GameProfile profile, CommonListenerCookie cookie) {
            // Builds the player in ModBoot's level with the client settings carried by the login
            // cookie; it only joins the server's player list later, in join.
            super(ModBoot.launcher().server, ModBoot.level(), profile, cookie.clientInformation());
        }

        @Override
        public void displayClientMessage(Component message, boolean actionBar) {
            // Records the message instead of sending it anywhere, so a test can read what the
            // player was told.
            said.add(message);
        }

        /**
         * Translation key of the newest message. It throws if nothing was said yet or if the
         * newest message is not a translatable component.
         */
        String lastKey() {
            return ((TranslatableContents) said.get(said.size() - 1).getContents()).getKey();
        }
    }

    /**
     * Joins a player named name in the given game mode, standing at the bottom centre of the block
     * at rel. The UUID is derived from the name alone, so a name is the same player in every run
     * and in every test that reuses it.
     */
    private static Rec join(GameTestHelper h, String name, GameType mode, BlockPos rel) {
        CommonListenerCookie cookie = CommonListenerCookie.createInitial(
                new GameProfile(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), name), false);
        Rec player = new Rec(cookie.gameProfile(), cookie);
        // placeNewPlayer also loads any player data saved under this UUID by an earlier run.
        ModBoot.launcher().server.getPlayerList().placeNewPlayer(new Connection(PacketFlow.SERVERBOUND), player, cookie);
        // Set after placeNewPlayer so the requested mode replaces one loaded with saved data.
        player.setGameMode(mode);
        // Saved player data of an earlier run must not leak in.
        player.getInventory().clearContent();
        // The ender chest is wiped too because the vault tests check its contents.
        player.getEnderChestInventory().clearContent();
        // absolutePos turns the test-relative position into world coordinates, and the bottom
        // centre puts the player on top of that block's floor.
        Vec3 at = Vec3.atBottomCenterOf(h.absolutePos(rel));
        player.teleportTo(at.x, at.y, at.z);
        return player;
    }

    /** The player, sneaking or not, uses {@code stack} from the main hand on the top of the block at {@code rel}. */
    private static InteractionResult use(ServerPlayer p, GameTestHelper h, BlockPos rel, ItemStack stack, boolean sneak) {
        // The stack goes into the hand first because the use is read from the player's hand;
        // passing the player's own main-hand item leaves the inventory as it was.
        p.setItemInHand(InteractionHand.MAIN_HAND, stack);
        // The sneak state stays set after the call, so every use states it explicitly.
        p.setShiftKeyDown(sneak);
        BlockPos at = h.absolutePos(rel);
        // Clicks the UP face at the block's centre; the returned result is what the block or item
        // decided, for example FAIL for a refused inator use.
        return p.gameMode.useItemOn(p, h.getLevel(), stack, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(at), Direction.UP, at, false));
    }

    /** The player places {@code stack}'s block at {@code rel}, clicking the top of the block below. */
    private static void place(ServerPlayer p, GameTestHelper h, BlockPos rel, ItemStack stack) {
        // Clicking the top face of the block below makes placement land on that face's neighbour,
        // which is rel.
        use(p, h, rel.below(), stack, false);
    }

    /**
     * Sets the block and returns its entity as whatever type the caller assigns it to. The cast is
     * unchecked, so a wrong type only surfaces as a ClassCastException where the result is used.
     */
    private static <T extends BlockEntity> T block(GameTestHelper h, BlockPos rel, Block block) {
        h.setBlock(rel, block);
        return h.getBlockEntity(rel);
    }

    /** The client sends {@code payload}: through its codec to its handler, then a tick runs the work. */
    private static void send(ServerPlayer p, CustomPacketPayload payload) {
        // transmit encodes the payload with its codec and handleServerbound decodes and dispatches
        // it as if it came over p's connection. The tick lets work the handler queued for the
        // server thread run before the test asserts.
        NetworkRegistry.handleServerbound(p, NetworkRegistry.transmit(payload, PacketFlow.SERVERBOUND));
        ModBoot.tick(1);
    }

    /** A redstone pulse from a block placed and removed at {@code rel}. */
    private static void pulse(GameTestHelper h, BlockPos rel) {
        // Placing and removing in one call gives exactly one rising edge, so an edge-triggered
        // block acts once per pulse.
        h.setBlock(rel, Blocks.REDSTONE_BLOCK);
        h.setBlock(rel, Blocks.AIR);
    }

    private static TeamRegistry teams() {
        return TeamRegistry.get(ModBoot.launcher().server);
    }

    private static PlayerSnapshotVault vault() {
        return PlayerSnapshotVault.get(ModBoot.launcher().server);
    }

    private static int dropped(GameTestHelper h, ServerPlayer p, Item item) {
        // Sums the counts of matching item entities within 3 blocks of p's bounding box. Entities
        // from an earlier pulse in the same test are still there and are counted again.
        return h.getLevel().getEntitiesOfClass(ItemEntity.class, p.getBoundingBox().inflate(3), e -> e.getItem().is(item))
                .stream().mapToInt(e -> e.getItem().getCount()).sum();
    }

    // --- prize dispenser

    @Test
    void aPrizeDispenserHandsItsStockToTheTeamsArrivingOnTeamstone() {
        GameTestHelper h = ModBoot.floored(4, 4);
        Rec a = join(h, "RwPrizeA", GameType.CREATIVE, new BlockPos(0, 1, 4));
        Rec b = join(h, "RwPrizeB", GameType.SURVIVAL, new BlockPos(1, 1, 4));
        Rec c = join(h, "RwPrizeC", GameType.SURVIVAL, new BlockPos(2, 1, 4));
        // Three one-player teams. The dispenser is linked to c's colour and the two emitters to
        // a's and b's.
        teams().join(0x5A0001, a.getUUID());
        teams().join(0x5A0002, b.getUUID());
        teams().join(0x5A0003, c.getUUID());
        BlockPos d = new BlockPos(2, 1, 1);
        PrizeDispenserBlockEntity dispenser = block(h, d, ModBlocks.PRIZE_DISPENSER.get());
        dispenser.setLinkColor(0x5A0003);
        RewardJobsTest.<TeamEmitterBlockEntity>block(h, new BlockPos(0, 1, 1), ModBlocks.TEAM_EMITTER.get()).setLinkColor(0x5A0001);
        RewardJobsTest.<TeamEmitterBlockEntity>block(h, new BlockPos(1, 1, 2), ModBlocks.TEAM_EMITTER.get()).setLinkColor(0x5A0002);
        // The redstone block at (0,1,2) touches both emitters, at (0,1,1) and (1,1,2), and keeps
        // them powered.
        h.setBlock(new BlockPos(0, 1, 2), Blocks.REDSTONE_BLOCK);

        // Right-click opens the menu; a shift-click moves the diamonds from the inventory into stock slot 0.
        a.getInventory().setItem(9, new ItemStack(Items.DIAMOND, 3));
        // Using the block with an empty hand opens its menu; assertInstanceOf fails if anything
        // else opened.
        use(a, h, d, ItemStack.EMPTY, false);
        PrizeDispenserMenu menu = assertInstanceOf(PrizeDispenserMenu.class, a.containerMenu);
        // The menu lists the player's slots after the stock slots, so index SLOT_COUNT is the
        // first player slot, the one holding the 3 diamonds.
        menu.quickMoveStack(a, PrizeDispenserBlockEntity.SLOT_COUNT);
        a.closeContainer();
        // All 3 diamonds landed in stock slot 0.
        assertEquals(3, dispenser.container().getItem(0).getCount());

        // Laying the teamstone between both emitters and the dispenser gives it its rising edge.
        place(a, h, new BlockPos(1, 1, 1), new ItemStack(ModItems.WIRES.get(DustType.TEAMSTONE).get()));
        // The wire at (1,1,1) touches emitter (0,1,1) to the west, emitter (1,1,2) to the south
        // and the dispenser (2,1,1) to the east. a and b each receive a full copy of the 3
        // diamonds, and c, the dispenser's own colour, receives none.
        assertEquals(List.of(3, 3, 0), List.of(a.getInventory().countItem(Items.DIAMOND),
                b.getInventory().countItem(Items.DIAMOND), c.getInventory().countItem(Items.DIAMOND)));
        // Serving both teams did not use up the stock.
        assertEquals(3, dispenser.container().getItem(0).getCount());
    }

    @Test
    void withoutTeamstoneADispenserServesItsOwnColourBySplitShareWeightedDrawAndOverflow() {
        // p and q share the dispenser's colour and no teamstone reaches it, so each pulse serves
        // that single team.
        GameTestHelper h = ModBoot.floored(3, 3);
        Rec p = join(h, "RwDrawP", GameType.CREATIVE, new BlockPos(3, 1, 3));
        Rec q = join(h, "RwDrawQ", GameType.SURVIVAL, new BlockPos(0, 1, 3));
        teams().join(0x5A0010, p.getUUID());
        teams().join(0x5A0010, q.getUUID());
        BlockPos d = new BlockPos(1, 1, 1);
        PrizeDispenserBlockEntity dispenser = block(h, d, ModBlocks.PRIZE_DISPENSER.get());
        dispenser.setLinkColor(0x5A0010);
        // Slot 0 holds 5 emeralds and slot 1 a single egg.
        dispenser.container().setItem(0, new ItemStack(Items.EMERALD, 5));
        dispenser.container().setItem(1, new ItemStack(Items.EGG, 1));

        // SPLIT: 5 emeralds between two is 2 each; a single egg can't be shared.
        dispenser.config().set(PrizeDispenserBlockEntity.DISTRIBUTE, DistributeMode.SPLIT);
        // The pulse comes from (1,1,0), next to the dispenser at (1,1,1).
        pulse(h, new BlockPos(1, 1, 0));
        // 5 emeralds over 2 players give 2 each; 1 egg over 2 players gives none.
        assertEquals(List.of(2, 2, 0, 0), List.of(p.getInventory().countItem(Items.EMERALD), q.getInventory().countItem(Items.EMERALD),
                p.getInventory().countItem(Items.EGG), q.getInventory().countItem(Items.EGG)));

        // Random: the weight set from the menu (clamped to 1000) makes the egg every draw; slot 0 weighs 0.
        dispenser.config().set(PrizeDispenserBlockEntity.RANDOM, true);
        // Using the dispenser with p's own main-hand item opens its menu, which must be open when
        // the weight packet for slot 1 arrives.
        use(p, h, d, p.getMainHandItem(), false);
        send(p, new AdjustPrizeWeightPacket(1, 5000));
        // The requested 5000 reads back as 1000 from the open menu.
        assertEquals(1000, ((PrizeDispenserMenu) p.containerMenu).weight(1));
        p.closeContainer();
        pulse(h, new BlockPos(1, 1, 0));
        // Emeralds stay at 2 and each player gained 1 egg, so the draw took nothing from slot 0.
        assertEquals(List.of(2, 1, 1), List.of(p.getInventory().countItem(Items.EMERALD),
                p.getInventory().countItem(Items.EGG), q.getInventory().countItem(Items.EGG)));

        // A full inventory: DROP spills what doesn't fit at the player, VOID deletes it; the stock stays.
        for (int slot = 0; slot < 36; slot++) {
            // All 36 main inventory slots get full diamond stacks before slot 35 is overwritten
            // with eggs.
            q.getInventory().setItem(slot, new ItemStack(Items.DIAMOND, 64));
        }
        // 15 eggs in a stack of at most 16 leave room for exactly 1 more egg.
        q.getInventory().setItem(35, new ItemStack(Items.EGG, 15));
        // Three eggs in stock for the overflow pulses.
        dispenser.container().setItem(1, new ItemStack(Items.EGG, 3));
        pulse(h, new BlockPos(1, 1, 0));
        // Of the 3 eggs, 1 tops q's stack up to 16 and the other 2 drop as item entities near q.
        assertEquals(List.of(16, 2), List.of(q.getInventory().countItem(Items.EGG), dropped(h, q, Items.EGG)));
        // From now on, anything that does not fit is deleted instead of dropped.
        dispenser.config().set(PrizeDispenserBlockEntity.OVERFLOW, OverflowMode.VOID);
        pulse(h, new BlockPos(1, 1, 0));
        // q is full, so none of the new eggs fit; the count stays at the 2 dropped by the earlier
        // pulse.
        assertEquals(2, dropped(h, q, Items.EGG));
        // Neither overflow pulse took anything from the stock.
        assertEquals(3, dispenser.container().getItem(1).getCount());
    }

    @Test
    void aBrokenDispenserDropsItsStockAndAReloadKeepsContentsWeightsAndSettings() {
        GameTestHelper h = ModBoot.floored(2, 2);
        BlockPos d = new BlockPos(1, 1, 1);
        PrizeDispenserBlockEntity dispenser = block(h, d, ModBlocks.PRIZE_DISPENSER.get());
        // Stock slot 2 gets 5 diamonds to survive the reload and to drop later.
        dispenser.container().setItem(2, new ItemStack(Items.DIAMOND, 5));
        // Data slot 2 is set to 40, which the reloaded entity must give back.
        dispenser.dataAccess().set(2, 40);
        dispenser.config().set(PrizeDispenserBlockEntity.OVERFLOW, OverflowMode.VOID);
        var registries = h.getLevel().registryAccess();
        // The full-metadata save includes the block entity's type id and position, which
        // loadStatic needs to rebuild it.
        CompoundTag saved = dispenser.saveWithFullMetadata(registries);

        // A second entity is built from the tag alone; the original stays in the world.
        PrizeDispenserBlockEntity reloaded = (PrizeDispenserBlockEntity) BlockEntity.loadStatic(
                h.absolutePos(d), h.getBlockState(d), saved, registries);
        assertEquals(5, reloaded.container().getItem(2).getCount());
        assertEquals(40, reloaded.dataAccess().get(2));
        assertEquals(OverflowMode.VOID, reloaded.config().get(PrizeDispenserBlockEntity.OVERFLOW));

        // Removing the original block must drop its 5 diamonds as item entities within 2 blocks.
        h.setBlock(d, Blocks.AIR);
        h.assertItemEntityCountIs(Items.DIAMOND, d, 2.0, 5);
    }

    // --- NBT saver, loader and /vault

    /** A floor button pressed by players, playerstone, and the block it feeds, in a row along x at {@code z}. */
    private static BlockPos circuit(GameTestHelper h, ServerPlayer builder, int z, Block consumer) {
        // A player button on the floor at x=0. The builder lays the playerstone at x=1 so it joins
        // as a placed wire, and the consumer sits at x=2. The button position is returned for
        // pressing.
        h.setBlock(new BlockPos(0, 1, z), ModBlocks.PLAYER_BUTTON.get().defaultBlockState()
                .setValue(BlockStateProperties.ATTACH_FACE, AttachFace.FLOOR));
        h.setBlock(new BlockPos(2, 1, z), consumer);
        place(builder, h, new BlockPos(1, 1, z), new ItemStack(ModItems.WIRES.get(DustType.PLAYERSTONE).get()));
        return new BlockPos(0, 1, z);
    }

    @Test
    void theSaverSnapshotsAndTheLoaderRestoresThePlayersOnItsPlayerstone() {
        GameTestHelper h = ModBoot.floored(4, 4);
        Rec p = join(h, "RwVault", GameType.SURVIVAL, new BlockPos(3, 1, 4));
        // Two separate circuits, at z=0 for the saver and z=2 for the loader.
        BlockPos saver = circuit(h, p, 0, ModBlocks.NBT_SAVER.get());
        BlockPos loader = circuit(h, p, 2, ModBlocks.NBT_LOADER.get());
        // The state to snapshot: 5 diamonds in hotbar slot 0, an egg in the ender chest and level
        // 7.
        p.getInventory().setItem(0, new ItemStack(Items.DIAMOND, 5));
        p.getEnderChestInventory().setItem(0, new ItemStack(Items.EGG));
        p.experienceLevel = 7;

        // p presses the saver's button holding its own stack, so p is the player carried on the
        // playerstone.
        use(p, h, saver, p.getMainHandItem(), false);
        assertTrue(vault().has(p.getUUID()));
        // Replaces every saved value before the load.
        p.getInventory().setItem(0, new ItemStack(Items.EMERALD));
        p.getEnderChestInventory().clearContent();
        p.experienceLevel = 0;
        use(p, h, loader, p.getMainHandItem(), false);
        // The diamonds return and the emerald is gone, so the inventory is replaced rather than
        // merged; the ender chest and level come back too.
        assertEquals(List.of(5, 0, 1, 7), List.of(p.getInventory().countItem(Items.DIAMOND),
                p.getInventory().countItem(Items.EMERALD), p.getEnderChestInventory().countItem(Items.EGG), p.experienceLevel));
    }

    @Test
    void theLoaderRestoresOnlyAllowedKeysByItsTogglesAndOnlyForPlayersWithASnapshot() {
        GameTestHelper h = ModBoot.floored(4, 4);
        Rec p = join(h, "RwLoadP", GameType.SURVIVAL, new BlockPos(4, 1, 4));
        Rec q = join(h, "RwLoadQ", GameType.SURVIVAL, new BlockPos(4, 1, 3));
        BlockPos button = circuit(h, p, 0, ModBlocks.NBT_LOADER.get());
        // The loader is the circuit's consumer at (2,1,0).
        NbtLoaderBlockEntity loader = h.getBlockEntity(new BlockPos(2, 1, 0));
        loader.config().set(NbtLoaderBlockEntity.RESTORE_XP, false);
        loader.config().set(NbtLoaderBlockEntity.RESTORE_EFFECTS, false);
        // FallDistance is restored below even with spaces around it, so the names in this list are
        // trimmed.
        loader.config().set(NbtLoaderBlockEntity.EXTRA_KEYS, " FallDistance , Pos");
        p.experienceLevel = 4;
        p.setHealth(6.0F);
        p.fallDistance = 3.0F;
        p.addEffect(new MobEffectInstance(MobEffects.GLOWING, 600));
        // p gets a snapshot, and q's is removed so q has none.
        vault().capture(p);
        vault().clear(q.getUUID());

        p.experienceLevel = 9;
        p.setHealth(20.0F);
        p.fallDistance = 0.0F;
        p.removeAllEffects();
        // Moves p two blocks north, from relative z 4 to z 2.
        p.teleportTo(p.getX(), p.getY(), p.getZ() - 2);
        q.getInventory().setItem(0, new ItemStack(Items.EMERALD));
        use(p, h, button, ItemStack.EMPTY, false);
        // XP stays 9 and glowing is not back, as both toggles are off. Health returns to 6 and
        // FallDistance to 3 through the extra keys.
        assertEquals(List.of(9, 6.0F, 3.0F, false), List.of(p.experienceLevel, p.getHealth(), p.fallDistance,
                p.hasEffect(MobEffects.GLOWING)));
        // p is still at relative z 2, so Pos is not applied even though it is listed.
        assertEquals(h.absolutePos(new BlockPos(4, 1, 2)).getZ() + 0.5, p.getZ(), 1e-6);

        ModBoot.tick(20);
        use(q, h, button, q.getMainHandItem(), false);
        // q has no snapshot, so pressing the loader leaves q's emerald in place.
        assertEquals(1, q.getInventory().countItem(Items.EMERALD));
    }

    /**
     * The chat line a clear of count snapshots should produce, built from the same translation
     * key.
     */
    private static String cleared(int count) {
        return Component.translatable("commands.minigames_rewired.vault.clear.one", count).getString();
    }

    @Test
    void vaultClearRemovesTheNamedPlayersSnapshotsOrAll() {
        GameTestHelper h = ModBoot.area();
        Rec a = join(h, "RwClearA", GameType.SURVIVAL, BlockPos.ZERO);
        Rec b = join(h, "RwClearB", GameType.SURVIVAL, BlockPos.ZERO);
        vault().capture(a);
        vault().capture(b);
        // run returns the command's output lines; naming one player removes that player's single
        // snapshot.
        assertEquals(List.of(cleared(1)), ModBoot.run("minigames_rewired vault clear RwClearA"));
        assertEquals(List.of(false, true), List.of(vault().has(a.getUUID()), vault().has(b.getUUID())));
        // An entity selector reaches the same path as a plain name.
        assertEquals(List.of(cleared(1)), ModBoot.run("minigames_rewired vault clear @a[name=RwClearB]"));
        // a has no snapshot left, so the command reports 0 rather than failing.
        assertEquals(List.of(cleared(0)), ModBoot.run("minigames_rewired vault clear RwClearA"));
        vault().capture(a);
        // The vault may hold snapshots left by other tests, so the count expected for * is read
        // here rather than assumed.
        int held = vault().size();
        assertEquals(List.of(Component.translatable("commands.minigames_rewired.vault.clear.all", held).getString()),
                ModBoot.run("minigames_rewired vault clear *"));
        assertEquals(0, vault().size());
    }

    // --- configuration-inator

    @Test
    void theInatorCopiesAppliesRefusesAnotherKindAndClears() {
        GameTestHelper h = ModBoot.floored(3, 3);
        Rec p = join(h, "RwInator", GameType.CREATIVE, new BlockPos(0, 1, 3));
        PrizeDispenserBlockEntity from = block(h, new BlockPos(0, 1, 0), ModBlocks.PRIZE_DISPENSER.get());
        PrizeDispenserBlockEntity to = block(h, new BlockPos(2, 1, 0), ModBlocks.PRIZE_DISPENSER.get());
        NbtLoaderBlockEntity other = block(h, new BlockPos(2, 1, 2), ModBlocks.NBT_LOADER.get());
        from.config().set(PrizeDispenserBlockEntity.DISTRIBUTE, DistributeMode.SPLIT);
        ItemStack inator = new ItemStack(ModItems.CONFIGURATION_INATOR.get());
        // The dispenser's display name, which both the copied tooltip and the refusal message must
        // mention.
        String dispenserName = ModBlocks.PRIZE_DISPENSER.get().getName().getString();

        // Sneak-use on the source dispenser stores its settings in the stack.
        use(p, h, new BlockPos(0, 1, 0), inator, true);
        assertEquals("minigames_rewired.inator.copied", p.lastKey());
        assertTrue(inator.getTooltipLines(Item.TooltipContext.EMPTY, p, TooltipFlag.NORMAL).get(1).getString().contains(dispenserName));
        // Sneak-use on a second dispenser applies the copied settings to it.
        use(p, h, new BlockPos(2, 1, 0), inator, true);
        assertEquals(DistributeMode.SPLIT, to.config().get(PrizeDispenserBlockEntity.DISTRIBUTE));

        // Set to false first, so any change made by the refused use would show.
        other.config().set(NbtLoaderBlockEntity.RESTORE_XP, false);
        // A block of another kind is refused with FAIL. The message names the source kind, and the
        // loader's setting is untouched.
        assertEquals(InteractionResult.FAIL, use(p, h, new BlockPos(2, 1, 2), inator, true));
        Component refusal = p.said.get(p.said.size() - 1);
        assertEquals("minigames_rewired.inator.wrong_type", ((TranslatableContents) refusal.getContents()).getKey());
        assertTrue(refusal.getString().contains(dispenserName));
        assertFalse(other.config().get(NbtLoaderBlockEntity.RESTORE_XP));

        // Using the inator in the air, with no block targeted, drops the stored source.
        p.gameMode.useItem(p, h.getLevel(), inator, InteractionHand.MAIN_HAND);
        assertNull(inator.get(ModDataComponents.CONFIG_SOURCE.get()));
        assertEquals(Component.translatable("minigames_rewired.inator.tooltip_empty").getString(),
                inator.getTooltipLines(Item.TooltipContext.EMPTY, p, TooltipFlag.NORMAL).get(1).getString());
    }

    @Test
    void theSettingsPacketAppliesOnlyForABuilderWithinReach() {
        GameTestHelper h = ModBoot.floored(2, 2);
        BlockPos d = new BlockPos(1, 1, 1);
        PrizeDispenserBlockEntity dispenser = block(h, d, ModBlocks.PRIZE_DISPENSER.get());
        ConfigValues values = new ConfigValues(PrizeDispenserBlockEntity.SCHEMA);
        values.set(PrizeDispenserBlockEntity.RANDOM, true);
        // Values built from the schema with only RANDOM changed, encoded as the packet's settings
        // tag.
        SetConfigPacket packet = new SetConfigPacket(h.absolutePos(d), values.save(h.getLevel().registryAccess()));

        // An adventure-mode player beside the block is refused.
        send(join(h, "RwSetAdv", GameType.ADVENTURE, new BlockPos(1, 1, 2)), packet);
        // A creative player about 11 blocks away is refused and one about 6 blocks away, below, is
        // accepted, so the reach limit lies between the two.
        send(join(h, "RwSetFar", GameType.CREATIVE, new BlockPos(1, 1, 12)), packet);
        assertFalse(dispenser.config().get(PrizeDispenserBlockEntity.RANDOM));
        send(join(h, "RwSetNear", GameType.CREATIVE, new BlockPos(1, 1, 7)), packet);
        assertTrue(dispenser.config().get(PrizeDispenserBlockEntity.RANDOM));
    }

    // --- paintbrush

    @Test
    void thePaintbrushPaintsAColourableBlockAndSneakUseCopiesItsColour() {
        GameTestHelper h = ModBoot.floored(2, 2);
        Rec p = join(h, "RwBrush", GameType.CREATIVE, new BlockPos(0, 1, 2));
        // A dispenser and a team emitter are both ColorableBlockEntity, so either can be painted
        // or sampled.
        ColorableBlockEntity painted = block(h, new BlockPos(0, 1, 0), ModBlocks.PRIZE_DISPENSER.get());
        ColorableBlockEntity sample = block(h, new BlockPos(2, 1, 0), ModBlocks.TEAM_EMITTER.get());
        sample.setLinkColor(0x123456);
        ItemStack brush = new ItemStack(ModItems.PAINTBRUSH.get());
        // The brush starts with green as its current colour.
        PaintbrushItem.setCurrentColor(brush, 0x00FF00);

        // A plain use paints the block with the brush's colour.
        use(p, h, new BlockPos(0, 1, 0), brush, false);
        assertEquals(0x00FF00, painted.getLinkColor());
        assertEquals("minigames_rewired.paintbrush.applied", p.lastKey());
        // A sneaking use on another block copies that block's colour into the brush.
        use(p, h, new BlockPos(2, 1, 0), brush, true);
        assertEquals(0x123456, PaintbrushItem.currentColor(brush));
        assertEquals("minigames_rewired.paintbrush.copied", p.lastKey());
    }

    @Test
    void brushPacketsSetLoadCycleAndUnloadOnlyTheBrushInTheSendersHand() {
        GameTestHelper h = ModBoot.area();
        Rec p = join(h, "RwPalette", GameType.CREATIVE, BlockPos.ZERO);
        ItemStack brush = new ItemStack(ModItems.PAINTBRUSH.get());
        // The brush is in the off hand and a diamond in the main hand.
        p.setItemInHand(InteractionHand.OFF_HAND, brush);
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.DIAMOND));
        Palette palette = new Palette("Sea", List.of(new PaletteEntry("teal", 0x008080), new PaletteEntry("navy", 0x000080)));

        // With false the packets act on the main hand, which holds a diamond, so the brush keeps
        // its default white and has no palette.
        send(p, new SetPaintbrushColorPacket(0xABCDEF, false));
        send(p, new LoadPalettePacket(Optional.of(palette), false));
        assertEquals(0xFFFFFF, PaintbrushItem.currentColor(brush));
        assertTrue(PaintbrushItem.palette(brush).isEmpty());
        // With true the off-hand brush takes the colour.
        send(p, new SetPaintbrushColorPacket(0xABCDEF, true));
        assertEquals(0xABCDEF, PaintbrushItem.currentColor(brush));
        send(p, new LoadPalettePacket(Optional.of(palette), true));
        // Loading a palette selects entry 0, so the colour becomes teal.
        assertEquals(List.of(0, 0x008080), List.of(PaintbrushItem.paletteIndex(brush), PaintbrushItem.currentColor(brush)));

        // Cycling acts on the main hand; with the diamond there, the index stays 0.
        send(p, new CyclePalettePacket(1));
        assertEquals(0, PaintbrushItem.paletteIndex(brush));
        p.setItemInHand(InteractionHand.MAIN_HAND, brush);
        p.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
        // From index 0, a step of 5 over 2 entries ends on index 1, navy.
        send(p, new CyclePalettePacket(5));
        assertEquals(List.of(1, 0x000080), List.of(PaintbrushItem.paletteIndex(brush), PaintbrushItem.currentColor(brush)));
        List<Component> tooltip = brush.getTooltipLines(Item.TooltipContext.EMPTY, p, TooltipFlag.NORMAL);
        assertEquals(List.of("#000080", "Sea", "navy"), List.of(tooltip.get(1).getString(),
                ((TranslatableContents) tooltip.get(2).getContents()).getArgs()[0],
                ((TranslatableContents) tooltip.get(3).getContents()).getArgs()[2]));

        // The brush is now in the main hand, so an empty palette with false unloads it and removes
        // the index component.
        send(p, new LoadPalettePacket(Optional.empty(), false));
        assertTrue(PaintbrushItem.palette(brush).isEmpty());
        assertNull(brush.get(ModDataComponents.PALETTE_INDEX.get()));
    }

    // --- coloured block items

    @Test
    void aColouredBlockItemPlacesItsColourAndThePickedStackCarriesIt() {
        GameTestHelper h = ModBoot.floored(1, 1);
        Rec p = join(h, "RwColour", GameType.CREATIVE, new BlockPos(1, 1, 1));
        ItemStack stack = new ItemStack(ModItems.PRIZE_DISPENSER.get());
        // The item stack carries the colour as a data component.
        stack.set(ModDataComponents.LINK_COLOR.get(), 0x3366CC);
        // Placing from that stack hands the colour to the new block entity.
        place(p, h, new BlockPos(0, 1, 0), stack);
        assertEquals(0x3366CC, h.<ColorableBlockEntity>getBlockEntity(new BlockPos(0, 1, 0)).getLinkColor());

        BlockPos at = h.absolutePos(new BlockPos(0, 1, 0));
        // The pick-block stack built from the placed block must carry the colour back.
        ItemStack picked = h.getBlockState(new BlockPos(0, 1, 0)).getCloneItemStack(
                new BlockHitResult(Vec3.atCenterOf(at), Direction.UP, at, false), h.getLevel(), at, p);
        assertEquals(0x3366CC, ColorableBlockItem.colorOf(picked));
    }
}
