/*
 * Registers every block of the mod on one deferred register under the minigames_rewired namespace,
 * pairing each block constructor with a property set from the private helpers at the bottom.
 * Static fields initialise in textual order, so BLOCKS is declared first and every later field
 * queues its registration on it while the class loads. The wire, repeater and comparator maps hold
 * one read-only entry per DustType, and ModBlockEntities reads the repeater and comparator maps to
 * list valid block-entity hosts. register hands the queue to the mod bus, and no DeferredBlock
 * here resolves until that event fires.
 */
package com.solbelia.registry;

import com.solbelia.block.clock.DigitalClockBlock;
import com.solbelia.block.dust.PayloadReaderBlock;
import com.solbelia.block.dust.PlayerButtonBlock;
import com.solbelia.block.dust.TeamLookupBlock;
import com.solbelia.block.dust.TeamRosterBlock;
import com.solbelia.block.game.GameManagerBlock;
import com.solbelia.block.mob.MobKillerBlock;
import com.solbelia.block.mob.MobSpawnerBlock;
import com.solbelia.block.region.MobMarkerBlock;
import com.solbelia.block.region.MobTargetBlock;
import com.solbelia.block.reward.PrizeDispenserBlock;
import com.solbelia.block.scoreboard.ScoreboardBlock;
import com.solbelia.block.sense.PlayerSensorBlock;
import com.solbelia.block.team.HitDetectorBlock;
import com.solbelia.block.team.TeamAssignerBlock;
import com.solbelia.block.team.TeamCounterBlock;
import com.solbelia.block.team.TeamEmitterBlock;
import com.solbelia.block.team.TeamManagerBlock;
import com.solbelia.block.team.TeamRandomizerBlock;
import com.solbelia.block.team.TeamSpawnBlock;
import com.solbelia.block.team.TeamTeleporterBlock;
import com.solbelia.block.vault.NbtLoaderBlock;
import com.solbelia.block.vault.NbtSaverBlock;
import com.solbelia.block.world.AnchorBlock;
import com.solbelia.core.dust.DustType;
import com.solbelia.dust.ContextComparatorBlock;
import com.solbelia.dust.ContextRepeaterBlock;
import com.solbelia.dust.ContextWireBlock;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * All Minigames : Rewired blocks in one place.
 */
public final class ModBlocks {
    private ModBlocks() {}

    /**
     * registerBlock passes the given Properties to the constructor reference. BLOCKS must be
     * initialised before any field below, because each of those fields calls it during class
     * loading.
     */
    public static final DeferredRegister.Blocks BLOCKS =
            DeferredRegister.createBlocks("minigames_rewired");

    // -- Mob placeholders ----------------------------------------------------------------

    public static final DeferredBlock<MobTargetBlock> MOB_TARGET = BLOCKS.registerBlock(
            "mob_target", MobTargetBlock::new, intangible());

    /**
     * Both mob placeholders use intangible(): entities pass through them, they hide nothing behind
     * them, they show no map colour and they break at once.
     */
    public static final DeferredBlock<MobMarkerBlock> MOB_MARKER = BLOCKS.registerBlock(
            "mob_marker", MobMarkerBlock::new, intangible());

    // -- Context-Redstone system -----------------------------------------------------

    public static final Map<DustType, DeferredBlock<ContextWireBlock>> WIRES = registerWires();
    /**
     * These maps are initialised after WIRES, so registrations are queued as wires, then
     * repeaters, then comparators. Each helper relies on BLOCKS already being set, which the
     * declaration order ensures.
     */
    public static final Map<DustType, DeferredBlock<ContextRepeaterBlock>> REPEATERS = registerRepeaters();
    public static final Map<DustType, DeferredBlock<ContextComparatorBlock>> COMPARATORS = registerComparators();

    // -- Map Maker: player interaction + conversion ------------------------------------

    public static final DeferredBlock<PlayerButtonBlock> PLAYER_BUTTON = BLOCKS.registerBlock(
            "player_button", PlayerButtonBlock::new, buttonProperties());

    /**
     * These properties match teamBlock() but are built inline.
     */
    public static final DeferredBlock<PayloadReaderBlock> PAYLOAD_READER = BLOCKS.registerBlock(
            "payload_reader", PayloadReaderBlock::new,
            BlockBehaviour.Properties.of().strength(1.5f).sound(SoundType.STONE));

    /**
     * Both converter hosts use diode properties: they break instantly and pistons destroy them,
     * but unlike wires they keep collision.
     */
    public static final DeferredBlock<TeamLookupBlock> TEAM_LOOKUP = BLOCKS.registerBlock(
            "team_lookup", TeamLookupBlock::new, diodeProperties());

    public static final DeferredBlock<TeamRosterBlock> TEAM_ROSTER = BLOCKS.registerBlock(
            "team_roster", TeamRosterBlock::new, diodeProperties());

    // -- Map Maker: teams -------------------------------------------------------------

    public static final DeferredBlock<TeamManagerBlock> TEAM_MANAGER = BLOCKS.registerBlock(
            "team_manager", TeamManagerBlock::new, teamBlock());

    public static final DeferredBlock<TeamAssignerBlock> TEAM_ASSIGNER = BLOCKS.registerBlock(
            "team_assigner", TeamAssignerBlock::new, teamBlock());

    public static final DeferredBlock<TeamCounterBlock> TEAM_COUNTER = BLOCKS.registerBlock(
            "team_counter", TeamCounterBlock::new, teamBlock());

    public static final DeferredBlock<TeamEmitterBlock> TEAM_EMITTER = BLOCKS.registerBlock(
            "team_emitter", TeamEmitterBlock::new, teamBlock());

    public static final DeferredBlock<TeamTeleporterBlock> TEAM_TELEPORTER = BLOCKS.registerBlock(
            "team_teleporter", TeamTeleporterBlock::new, teamBlock());

    /**
     * TEAM_SPAWN is the only block in the team group built as intangible, so players walk through
     * it, while its neighbours use solid teamBlock() properties.
     */
    public static final DeferredBlock<TeamSpawnBlock> TEAM_SPAWN = BLOCKS.registerBlock(
            "team_spawn", TeamSpawnBlock::new, intangible());

    public static final DeferredBlock<TeamRandomizerBlock> TEAM_RANDOMIZER = BLOCKS.registerBlock(
            "team_randomizer", TeamRandomizerBlock::new, teamBlock());

    public static final DeferredBlock<HitDetectorBlock> HIT_DETECTOR = BLOCKS.registerBlock(
            "hit_detector", HitDetectorBlock::new, teamBlock());

    // -- Map Maker: entities ------------------------------------------------------------

    public static final DeferredBlock<PlayerSensorBlock> PLAYER_SENSOR = BLOCKS.registerBlock(
            "player_sensor", PlayerSensorBlock::new, teamBlock());

    /**
     * The spawner and killer use cageBlock(), so faces behind them stay rendered while the blocks
     * stay solid and as hard as the other machine blocks.
     */
    public static final DeferredBlock<MobSpawnerBlock> MOB_SPAWNER = BLOCKS.registerBlock(
            "mob_spawner", MobSpawnerBlock::new, cageBlock());

    public static final DeferredBlock<MobKillerBlock> MOB_KILLER = BLOCKS.registerBlock(
            "mob_killer", MobKillerBlock::new, cageBlock());

    public static final DeferredBlock<PrizeDispenserBlock> PRIZE_DISPENSER = BLOCKS.registerBlock(
            "prize_dispenser", PrizeDispenserBlock::new, teamBlock());

    // -- Map Maker: vault ------------------------------------------------------------------

    public static final DeferredBlock<NbtSaverBlock> NBT_SAVER = BLOCKS.registerBlock(
            "nbt_saver", NbtSaverBlock::new, teamBlock());

    public static final DeferredBlock<NbtLoaderBlock> NBT_LOADER = BLOCKS.registerBlock(
            "nbt_loader", NbtLoaderBlock::new, teamBlock());

    // -- Map Maker: world ---------------------------------------------------------------------

    public static final DeferredBlock<ScoreboardBlock> SCOREBOARD = BLOCKS.registerBlock(
            "scoreboard", ScoreboardBlock::new,
            BlockBehaviour.Properties.of().strength(1.5f).sound(SoundType.STONE));

    /**
     * isRedstoneConductor returns false for every state, so this block does not pass redstone
     * power on to its neighbours as a plain solid block would.
     */
    public static final DeferredBlock<GameManagerBlock> GAME_MANAGER = BLOCKS.registerBlock(
            "game_manager", GameManagerBlock::new,
            BlockBehaviour.Properties.of().strength(1.5f).sound(SoundType.STONE)
                    .isRedstoneConductor((state, level, pos) -> false));

    /**
     * ANCHOR uses the same inline stone properties as SCOREBOARD.
     */
    public static final DeferredBlock<AnchorBlock> ANCHOR = BLOCKS.registerBlock(
            "anchor", AnchorBlock::new,
            BlockBehaviour.Properties.of().strength(1.5f).sound(SoundType.STONE));

    /**
     * Like GAME_MANAGER, this block conducts no redstone power to its neighbours.
     */
    public static final DeferredBlock<DigitalClockBlock> DIGITAL_CLOCK = BLOCKS.registerBlock(
            "digital_clock", DigitalClockBlock::new,
            BlockBehaviour.Properties.of().strength(1.5f).sound(SoundType.STONE)
                    .isRedstoneConductor((state, level, pos) -> false));

    // -- Registration helpers -------------------------------------------------------------

    private static Map<DustType, DeferredBlock<ContextWireBlock>> registerWires() {
        // An EnumMap keeps entries in DustType declaration order and rejects null keys.
        Map<DustType, DeferredBlock<ContextWireBlock>> map = new EnumMap<>(DustType.class);
        for (DustType type : DustType.values()) {
            // Each loop variable is captured by its own lambda, so every wire block receives its
            // own DustType. The registry name is the type's id() unchanged: if id() returned
            // "blue", the block would be minigames_rewired:blue.
            map.put(type, BLOCKS.registerBlock(type.id(),
                    props -> new ContextWireBlock(type, props), wireProperties()));
        }
        // Wrapping the map read-only lets callers look blocks up but not replace or remove them.
        return Collections.unmodifiableMap(map);
    }

    private static Map<DustType, DeferredBlock<ContextRepeaterBlock>> registerRepeaters() {
        Map<DustType, DeferredBlock<ContextRepeaterBlock>> map = new EnumMap<>(DustType.class);
        for (DustType type : DustType.values()) {
            // The name is id() plus "_repeater", so "blue" gives blue_repeater. If that name
            // clashed with another block's name, the register would reject it as a duplicate.
            map.put(type, BLOCKS.registerBlock(type.id() + "_repeater",
                    props -> new ContextRepeaterBlock(type, props), diodeProperties()));
        }
        return Collections.unmodifiableMap(map);
    }

    private static Map<DustType, DeferredBlock<ContextComparatorBlock>> registerComparators() {
        Map<DustType, DeferredBlock<ContextComparatorBlock>> map = new EnumMap<>(DustType.class);
        for (DustType type : DustType.values()) {
            // Follows the same scheme as the repeaters, with a "_comparator" suffix, so "blue"
            // gives blue_comparator.
            map.put(type, BLOCKS.registerBlock(type.id() + "_comparator",
                    props -> new ContextComparatorBlock(type, props), diodeProperties()));
        }
        return Collections.unmodifiableMap(map);
    }

    /**
     * Wires have no collision, break at once and sound like wool, and pistons destroy them rather
     * than push them.
     */
    private static BlockBehaviour.Properties wireProperties() {
        return BlockBehaviour.Properties.of()
                .noCollission()
                .instabreak()
                .sound(SoundType.WOOL)
                .pushReaction(PushReaction.DESTROY);
    }

    /**
     * Diodes break instantly and pistons destroy them, but they keep collision, unlike wires.
     */
    private static BlockBehaviour.Properties diodeProperties() {
        return BlockBehaviour.Properties.of()
                .instabreak()
                .sound(SoundType.STONE)
                .pushReaction(PushReaction.DESTROY);
    }

    /** Default solid-block behaviour for placed Map Maker blocks. */
    private static BlockBehaviour.Properties teamBlock() {
        // Each call builds a new Properties, so changes chained by callers such as cageBlock()
        // never reach other blocks.
        return BlockBehaviour.Properties.of().strength(1.5f).sound(SoundType.STONE);
    }

    /** Cage-like blocks that let geometry behind them render. */
    private static BlockBehaviour.Properties cageBlock() {
        // noOcclusion keeps the block from hiding neighbouring faces, so the geometry behind it
        // still renders.
        return teamBlock().noOcclusion();
    }

    private static BlockBehaviour.Properties buttonProperties() {
        // A strength of 0.5 means the button takes a moment to break, unlike the instabreak
        // blocks, even though it has no collision.
        return BlockBehaviour.Properties.of()
                .noCollission()
                .strength(0.5f)
                .sound(SoundType.STONE)
                .pushReaction(PushReaction.DESTROY);
    }

    private static BlockBehaviour.Properties intangible() {
        // Combines every pass-through setting: no collision, no occlusion, no map colour and
        // instant breaking, and pistons destroy the block.
        return BlockBehaviour.Properties.of()
                .mapColor(MapColor.NONE)
                .noCollission()
                .noOcclusion()
                .instabreak()
                .sound(SoundType.WOOL)
                .pushReaction(PushReaction.DESTROY);
    }

    /** Registers all blocks onto the mod bus. */
    public static void register(IEventBus modBus) {
        // Only queues the blocks. Each one is constructed when the block registry event fires on
        // this bus.
        BLOCKS.register(modBus);
    }
}
