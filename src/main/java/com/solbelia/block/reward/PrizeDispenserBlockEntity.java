package com.solbelia.block.reward;

import com.solbelia.block.LinkedBlockEntity;
import com.solbelia.block.config.Configurable;
import com.solbelia.config.ServerConfig;
import com.solbelia.core.config.ConfigField;
import com.solbelia.core.config.ConfigSchema;
import com.solbelia.core.config.ConfigValues;
import com.solbelia.core.dust.DustType;
import com.solbelia.core.dust.Payload;
import com.solbelia.core.reward.DistributeMode;
import com.solbelia.core.reward.OverflowMode;
import com.solbelia.core.reward.WeightedPrizeDraw;
import com.solbelia.core.team.TeamRegistry;
import com.solbelia.dust.LevelWalk;
import com.solbelia.registry.ModBlockEntities;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Stores a weighted prize table and dispenses it to the players currently linked to the block.
 *
 * <p>Each prize slot has an integer weight. A dispense pass collects the teamstone colors reaching
 * the block (falling back to the block's link color), resolves the online team members, and either
 * performs one weighted draw per player or hands out the whole contents.</p>
 */
public class PrizeDispenserBlockEntity extends LinkedBlockEntity implements Configurable, MenuProvider
{
    /**
     * Weights are clamped to this range wherever they are written: menu sync, load and the
     * returned copy's source array.
     */
    public static final int SLOT_COUNT = 27;
    public static final int MIN_WEIGHT = 0;
    public static final int MAX_WEIGHT = 1000;

    /**
     * Number of dispenser screen sync slots: one per weight plus one for the random-mode toggle.
     */
    public static final int DATA_COUNT = SLOT_COUNT + 1;

    /**
     * Index of the dispenser's random-mode toggle in the synchronized ContainerData.
     *
     * <p>The slot's value is 1 when random-mode is active, 0 when disabled. This flag controls
     * whether a dispense pass uses the weighted draw (true) or gives all contents (false).
     */
    public static final int DATA_RANDOM = SLOT_COUNT;

    public static final ConfigField<Boolean> RANDOM = ConfigField.toggle("dispenser_random");
    public static final ConfigField<DistributeMode> DISTRIBUTE =
            ConfigField.enumCycle("dispenser_distribute", DistributeMode.class);
    public static final ConfigField<OverflowMode> OVERFLOW =
            ConfigField.enumCycle("dispenser_overflow", OverflowMode.class);

    public static final ConfigSchema SCHEMA = ConfigSchema.of(RANDOM, DISTRIBUTE, OVERFLOW);

    private static final String KEY_CONFIG = "Config";
    private static final String KEY_ITEMS = "Items";
    private static final String KEY_WEIGHTS = "Weights";

    private final ConfigValues config = new ConfigValues(SCHEMA);

    /**
     * Weight per prize slot, parallel to {@link #container} slots.
     */
    private final int[] weights = new int[SLOT_COUNT];

    /**
     * Item edits through this container also mark the block entity dirty, so the change is saved
     * with the chunk.
     */
    private final SimpleContainer container = new SimpleContainer(SLOT_COUNT) {
        @Override
        public void setChanged() {
            super.setChanged();
            PrizeDispenserBlockEntity.this.setChanged();
        }

        @Override
        public boolean stillValid(Player player) {
            // Once the player is out of reach or the block is gone, the open menu is treated as
            // invalid.
            return Container.stillValidBlockEntity(PrizeDispenserBlockEntity.this, player);
        }
    };

    private final ContainerData data = new ContainerData()
    {
        @Override
        public int get(final int index) {
            // Index SLOT_COUNT reports the RANDOM config as 1 or 0; every other index outside
            // 0..SLOT_COUNT-1 reads 0.
            if (index == DATA_RANDOM) {
                return config.get(RANDOM) ? 1 : 0;
            }
            
            return index >= 0 && index < SLOT_COUNT ? weights[index] : 0;
        }

        @Override
        public void set(final int index, final int value) {
            // Only weight slots are writable here, so a write to DATA_RANDOM is ignored and RANDOM
            // changes only through the config.
            if (index < 0 || index >= SLOT_COUNT) {
                return;
            }
            
            // A client value such as 5000 is stored as 1000, and -3 is stored as 0.
            weights[index] = Mth.clamp(value, MIN_WEIGHT, MAX_WEIGHT);
            PrizeDispenserBlockEntity.this.setChanged();
        }

        @Override
        public int getCount() {
            return DATA_COUNT;
        }
    };

    public PrizeDispenserBlockEntity(final BlockPos pos, final BlockState state) {
        super(ModBlockEntities.PRIZE_DISPENSER.get(), pos, state);
    }

    @Override
    public ConfigSchema configSchema() {
        return SCHEMA;
    }

    @Override
    public ConfigValues config() {
        return config;
    }

    public Container container() {
        return container;
    }

    public ContainerData dataAccess() {
        return data;
    }

    /**
     * Returns a copy of the weight table.
     */
    public int[] effectiveWeights() {
        // Callers get a copy, so changing it never alters the stored table.
        return weights.clone();
    }

    /**
     * Dispenses to the online members of every team whose color reaches this block over
     * teamstone, or of the block's own link color when none does.
     */
    public void dispense(final ServerLevel level) {
        final MinecraftServer server = level.getServer();
        
        // With no server there are no players or teams to resolve.
        if (server == null) {
            return;
        }

        final TeamRegistry registry = TeamRegistry.get(server);

        final Payload payload = LevelWalk.collect(level, worldPosition, DustType.TEAMSTONE, ServerConfig.dustWalkNodeCap());
        // An empty payload means no teamstone color reached the block, so the block's own link
        // color is used alone.
        final Set<Integer> colors = payload.isEmpty()
                ? Set.of(getLinkColor())
                : payload.colors();

        final List<ServerPlayer> linked = new ArrayList<>();
        // Only members who are online are kept, since getPlayer returns null for anyone not
        // connected.
        for (final UUID uuid : registry.membersOf(colors)) {
            final ServerPlayer player = server.getPlayerList().getPlayer(uuid);
            
            if (player != null) {
                linked.add(player);
            }
        }

        // This early return also keeps the split division in dispenseContents from seeing a player
        // count of zero.
        if (linked.isEmpty()) {
            return;
        }

        if (config.get(RANDOM)) {
            this.dispenseRandom(level, linked);
        } else {
            this.dispenseContents(linked);
        }
    }

    /**
     * Draws one weighted slot per linked player and gives each the drawn item.
     */
    private void dispenseRandom(final ServerLevel level, final List<ServerPlayer> linked) {
        // Takes one snapshot of the weights, so every player in this pass draws from the same
        // table.
        final int[] weights = effectiveWeights();
        final RandomSource random = level.getRandom();

        for (final ServerPlayer player : linked) {
            final int slot = WeightedPrizeDraw.draw(weights, random);
            
            // A result of -1 is the same for every player in the pass, so the loop stops instead
            // of retrying.
            if (slot == -1) {
                return;
            }

            // Only a copy is given, so the stored stack stays in its slot for later passes.
            give(player, container.getItem(slot).copy());
        }
    }

    /**
     * Gives every non-empty prize slot to all linked players, respecting the
     * DISTRIBUTE mode.
     *
     * <ul>
     *   <li>{@link DistributeMode#SPLIT} — each slot's stack is divided evenly across all linked
     *       players. Slots with fewer items than the player count are skipped. Remainders are
     *       discarded.</li>
     *   <li>Any other mode — each player receives a full copy of every slot.</li>
     * </ul>
     */
    private void dispenseContents(final List<ServerPlayer> linked) {
        // Stored stacks are copied and never removed, so the container keeps the same contents
        // after each pass.
        final boolean split = (config.get(DISTRIBUTE) == DistributeMode.SPLIT);

        for (int slot = 0; slot < SLOT_COUNT; slot++) {
            final ItemStack template = container.getItem(slot);
            
            if (template.isEmpty()) {
                continue;
            }

            if (!split) {
                for (final ServerPlayer player : linked) {
                    give(player, template.copy());
                }
            } else {
                // Integer division. 10 items among 3 players gives 3 each, with 1 unused. 2 items
                // among 3 players gives 0, and the slot is skipped.
                final int share = template.getCount() / linked.size();
                
                if (share <= 0) {
                    continue;  
                }

                for (final ServerPlayer player : linked) {
                    give(player, template.copyWithCount(share));
                }
            }
        }
    }

    /**
     * Adds a prize to a player's inventory, applying the overflow policy.
     *
     * <ul>
     *   <li>{@link OverflowMode#DROP} — if the item does not fit entirely, {@link Player#drop} is
     *       called, spawning the item at the player's feet.</li>
     *   <li>Any other mode — if the item does not fit, the rest is silently discarded.</li>
     * </ul>
     */
    private void give(final ServerPlayer player, final ItemStack stack) {
        if (stack.isEmpty()) {
            return;
        }

        // Inventory.add shrinks the stack by what fit, so anything left over is only the part that
        // did not fit.
        if (player.getInventory().add(stack)) {
            return;
        }

        // Without DROP, the leftover from a full inventory is discarded.
        if (config.get(OVERFLOW) == OverflowMode.DROP) {
            player.drop(stack, false);
        }
    }

    // Menu integration

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.minigames_rewired.prize_dispenser");
    }

    @Override
    public AbstractContainerMenu createMenu(final int containerId, final Inventory inventory, final Player player) {
        return new PrizeDispenserMenu(containerId, inventory, container, data);
    }

    // NBT persistence and client sync

    @Override
    protected void saveAdditional(final CompoundTag tag, final HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put(KEY_CONFIG, config.save(registries));
        
        final CompoundTag items = new CompoundTag();
        // The true flag writes the Items tag even when every slot is empty, so a save always
        // carries this key.
        ContainerHelper.saveAllItems(items, container.getItems(), true, registries);
        tag.put(KEY_ITEMS, items);
        
        // The tag gets its own copy and never shares the live array.
        tag.putIntArray(KEY_WEIGHTS, weights.clone());
    }

    @Override
    protected void loadAdditional(final CompoundTag tag, final HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        
        config.load(registries, tag.getCompound(KEY_CONFIG));

        // loadAllItems fills only the slots listed in the tag, so clearing first keeps stale
        // stacks out of slots that were empty when saved.
        if (tag.contains(KEY_ITEMS, Tag.TAG_COMPOUND)) {
            container.clearContent();
            ContainerHelper.loadAllItems(tag.getCompound(KEY_ITEMS), container.getItems(), registries);
        }

        // Restore persisted weights. Slots missing from the saved array load as 0.
        if (tag.contains(KEY_WEIGHTS, Tag.TAG_INT_ARRAY)) {
            final int[] saved = tag.getIntArray(KEY_WEIGHTS);
            for (int i = 0; i < SLOT_COUNT; i++) {
                // Saved values are clamped again, so an edited tag cannot bring a weight outside
                // 0..1000.
                weights[i] = (i < saved.length) ? Mth.clamp(saved[i], MIN_WEIGHT, MAX_WEIGHT) : MIN_WEIGHT;
            }
        }
    }

    @Override
    @Nullable
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(final HolderLookup.Provider registries) {
        // The config stays in the update tag, so clients see the RANDOM, DISTRIBUTE and OVERFLOW
        // settings.
        final CompoundTag tag = saveWithoutMetadata(registries);
        
        // Items are served by the menu on open; weights are served by ContainerData sync.
        // Neither belongs in the TE update packet.
        tag.remove(KEY_ITEMS);
        tag.remove(KEY_WEIGHTS);
        
        return tag;
    }
}
