/*
 * Registers one block-entity type per machine block and ties each block-entity constructor to the
 * block or blocks that may host it. Each type is built lazily inside a supplier. That supplier
 * calls get() on holders from ModBlocks, so those blocks must already be registered when it runs,
 * and the game registers blocks before block-entity types. Most types serve one block, while the
 * repeater, comparator and converter types take their hosts from several holders. register hands
 * the queue to the mod bus and must be called during mod setup, or no holder here ever binds.
 */
package com.solbelia.registry;

import com.solbelia.block.clock.DigitalClockBlockEntity;
import com.solbelia.block.dust.ConverterBlockEntity;
import com.solbelia.block.dust.PayloadReaderBlockEntity;
import com.solbelia.block.dust.PlayerButtonBlockEntity;
import com.solbelia.block.game.GameManagerBlockEntity;
import com.solbelia.block.mob.MobKillerBlockEntity;
import com.solbelia.block.mob.MobSpawnerBlockEntity;
import com.solbelia.block.region.MobMarkerBlockEntity;
import com.solbelia.block.region.MobTargetBlockEntity;
import com.solbelia.block.reward.PrizeDispenserBlockEntity;
import com.solbelia.block.scoreboard.ScoreboardBlockEntity;
import com.solbelia.block.sense.PlayerSensorBlockEntity;
import com.solbelia.block.team.HitDetectorBlockEntity;
import com.solbelia.block.team.TeamAssignerBlockEntity;
import com.solbelia.block.team.TeamCounterBlockEntity;
import com.solbelia.block.team.TeamEmitterBlockEntity;
import com.solbelia.block.team.TeamManagerBlockEntity;
import com.solbelia.block.team.TeamRandomizerBlockEntity;
import com.solbelia.block.team.TeamSpawnBlockEntity;
import com.solbelia.block.team.TeamTeleporterBlockEntity;
import com.solbelia.block.vault.NbtLoaderBlockEntity;
import com.solbelia.block.vault.NbtSaverBlockEntity;
import com.solbelia.dust.ContextComparatorBlockEntity;
import com.solbelia.dust.ContextRepeaterBlockEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * All Minigames : Rewired block-entity types.
 */
public final class ModBlockEntities {
    private ModBlockEntities() {}

    /**
     * Every holder below is queued on this register under the minigames_rewired namespace, so the
     * name mob_target becomes the id minigames_rewired:mob_target.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "minigames_rewired");

    /**
     * build(null) passes no data-fixer type, so saved data for this block entity goes through no
     * game data fixer. The same call ends every type in this class.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MobTargetBlockEntity>> MOB_TARGET =
            BLOCK_ENTITY_TYPES.register("mob_target", () -> BlockEntityType.Builder
                    .of(MobTargetBlockEntity::new, ModBlocks.MOB_TARGET.get())
                    .build(null));

    /**
     * Only the blocks listed in of() count as valid hosts for a type. A new block that should
     * carry one of these entities has to be added to that list as well.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MobMarkerBlockEntity>> MOB_MARKER =
            BLOCK_ENTITY_TYPES.register("mob_marker", () -> BlockEntityType.Builder
                    .of(MobMarkerBlockEntity::new, ModBlocks.MOB_MARKER.get())
                    .build(null));

    /**
     * Takes every repeater variant from ModBlocks.REPEATERS, one per DustType. A new dust type
     * therefore becomes a valid host here without editing this entry.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ContextRepeaterBlockEntity>>
            CONTEXT_REPEATER = BLOCK_ENTITY_TYPES.register("context_repeater", () -> BlockEntityType.Builder
            .of(ContextRepeaterBlockEntity::new, blocks(ModBlocks.REPEATERS.values()))
            .build(null));

    /**
     * Mirrors CONTEXT_REPEATER and lists every comparator variant from ModBlocks.COMPARATORS as a
     * host.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ContextComparatorBlockEntity>>
            CONTEXT_COMPARATOR = BLOCK_ENTITY_TYPES.register("context_comparator", () -> BlockEntityType.Builder
            .of(ContextComparatorBlockEntity::new, blocks(ModBlocks.COMPARATORS.values()))
            .build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PlayerButtonBlockEntity>> PLAYER_BUTTON =
            BLOCK_ENTITY_TYPES.register("player_button", () -> BlockEntityType.Builder
                    .of(PlayerButtonBlockEntity::new, ModBlocks.PLAYER_BUTTON.get())
                    .build(null));

    /**
     * Two different blocks, team lookup and team roster, share this one type, so placing either of
     * them creates a ConverterBlockEntity.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ConverterBlockEntity>> CONVERTER =
            BLOCK_ENTITY_TYPES.register("converter", () -> BlockEntityType.Builder
                    .of(ConverterBlockEntity::new,
                            ModBlocks.TEAM_LOOKUP.get(), ModBlocks.TEAM_ROSTER.get())
                    .build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PayloadReaderBlockEntity>> PAYLOAD_READER =
            BLOCK_ENTITY_TYPES.register("payload_reader", () -> BlockEntityType.Builder
                    .of(PayloadReaderBlockEntity::new, ModBlocks.PAYLOAD_READER.get())
                    .build(null));

    /**
     * The team types from here to TEAM_RANDOMIZER each pair one constructor with the single block
     * of the same name in ModBlocks.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TeamManagerBlockEntity>> TEAM_MANAGER =
            BLOCK_ENTITY_TYPES.register("team_manager", () -> BlockEntityType.Builder
                    .of(TeamManagerBlockEntity::new, ModBlocks.TEAM_MANAGER.get())
                    .build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TeamAssignerBlockEntity>> TEAM_ASSIGNER =
            BLOCK_ENTITY_TYPES.register("team_assigner", () -> BlockEntityType.Builder
                    .of(TeamAssignerBlockEntity::new, ModBlocks.TEAM_ASSIGNER.get())
                    .build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TeamCounterBlockEntity>> TEAM_COUNTER =
            BLOCK_ENTITY_TYPES.register("team_counter", () -> BlockEntityType.Builder
                    .of(TeamCounterBlockEntity::new, ModBlocks.TEAM_COUNTER.get())
                    .build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TeamEmitterBlockEntity>> TEAM_EMITTER =
            BLOCK_ENTITY_TYPES.register("team_emitter", () -> BlockEntityType.Builder
                    .of(TeamEmitterBlockEntity::new, ModBlocks.TEAM_EMITTER.get())
                    .build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TeamTeleporterBlockEntity>> TEAM_TELEPORTER =
            BLOCK_ENTITY_TYPES.register("team_teleporter", () -> BlockEntityType.Builder
                    .of(TeamTeleporterBlockEntity::new, ModBlocks.TEAM_TELEPORTER.get())
                    .build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TeamSpawnBlockEntity>> TEAM_SPAWN =
            BLOCK_ENTITY_TYPES.register("team_spawn", () -> BlockEntityType.Builder
                    .of(TeamSpawnBlockEntity::new, ModBlocks.TEAM_SPAWN.get())
                    .build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TeamRandomizerBlockEntity>>
            TEAM_RANDOMIZER = BLOCK_ENTITY_TYPES.register("team_randomizer", () -> BlockEntityType.Builder
            .of(TeamRandomizerBlockEntity::new, ModBlocks.TEAM_RANDOMIZER.get())
            .build(null));

    /**
     * A holder's get() can only resolve after the block-entity registry event has fired. Code that
     * reads these holders during class loading gets no type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PlayerSensorBlockEntity>> PLAYER_SENSOR =
            BLOCK_ENTITY_TYPES.register("player_sensor", () -> BlockEntityType.Builder
                    .of(PlayerSensorBlockEntity::new, ModBlocks.PLAYER_SENSOR.get())
                    .build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MobSpawnerBlockEntity>> MOB_SPAWNER =
            BLOCK_ENTITY_TYPES.register("mob_spawner", () -> BlockEntityType.Builder
                    .of(MobSpawnerBlockEntity::new, ModBlocks.MOB_SPAWNER.get())
                    .build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MobKillerBlockEntity>> MOB_KILLER =
            BLOCK_ENTITY_TYPES.register("mob_killer", () -> BlockEntityType.Builder
                    .of(MobKillerBlockEntity::new, ModBlocks.MOB_KILLER.get())
                    .build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PrizeDispenserBlockEntity>> PRIZE_DISPENSER =
            BLOCK_ENTITY_TYPES.register("prize_dispenser", () -> BlockEntityType.Builder
                    .of(PrizeDispenserBlockEntity::new, ModBlocks.PRIZE_DISPENSER.get())
                    .build(null));

    /**
     * NBT_SAVER and NBT_LOADER are separate types, each bound only to its own block.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<NbtSaverBlockEntity>> NBT_SAVER =
            BLOCK_ENTITY_TYPES.register("nbt_saver", () -> BlockEntityType.Builder
                    .of(NbtSaverBlockEntity::new, ModBlocks.NBT_SAVER.get())
                    .build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<NbtLoaderBlockEntity>> NBT_LOADER =
            BLOCK_ENTITY_TYPES.register("nbt_loader", () -> BlockEntityType.Builder
                    .of(NbtLoaderBlockEntity::new, ModBlocks.NBT_LOADER.get())
                    .build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<DigitalClockBlockEntity>>
            DIGITAL_CLOCK = BLOCK_ENTITY_TYPES.register("digital_clock", () -> BlockEntityType.Builder
            .of(DigitalClockBlockEntity::new, ModBlocks.DIGITAL_CLOCK.get())
            .build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ScoreboardBlockEntity>> SCOREBOARD =
            BLOCK_ENTITY_TYPES.register("scoreboard", () -> BlockEntityType.Builder
                    .of(ScoreboardBlockEntity::new, ModBlocks.SCOREBOARD.get())
                    .build(null));

    /**
     * GAME_MANAGER, like the other single-block types, gives its block entity no other valid host.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<GameManagerBlockEntity>> GAME_MANAGER =
            BLOCK_ENTITY_TYPES.register("game_manager", () -> BlockEntityType.Builder
                    .of(GameManagerBlockEntity::new, ModBlocks.GAME_MANAGER.get())
                    .build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<HitDetectorBlockEntity>> HIT_DETECTOR =
            BLOCK_ENTITY_TYPES.register("hit_detector", () -> BlockEntityType.Builder
                    .of(HitDetectorBlockEntity::new, ModBlocks.HIT_DETECTOR.get())
                    .build(null));

    /** Extracts the {@link Block}s from a collection of deferred blocks. */
    private static Block[] blocks(
            Iterable<? extends DeferredBlock<?>> deferred) {
        // get() on each DeferredBlock resolves only after blocks are registered. For that reason
        // this helper is called from inside the type suppliers rather than while the class loads.
        List<Block> out = new ArrayList<>();
        // Iterates in the collection's own order, which for the EnumMap values passed in is
        // DustType declaration order. An empty collection yields an empty array, leaving the type
        // with no valid host.
        for (DeferredBlock<?> block : deferred) {
            out.add(block.get());
        }
        // The zero-length array only sets the element type, and toArray allocates an array of the
        // right size. For three dust types, the result holds three blocks and fills the varargs
        // parameter of Builder.of.
        return out.toArray(new Block[0]);
    }

    /** Registers all block-entity types onto the mod bus. */
    public static void register(IEventBus modBus) {
        // Only queues the types. Each one is constructed when the block-entity registry event
        // fires on this bus.
        BLOCK_ENTITY_TYPES.register(modBus);
    }
}
