/*
 * Declares the mod's items through one deferred item register, which the mod entry point attaches
 * to the mod event bus by calling register. Most items are block items whose factory looks up the
 * matching ModBlocks holder only when the item is built, so the block must already be registered
 * by then. The three dust families are generated per DustType into unmodifiable enum maps, which
 * ModCreativeTabs reads. Static fields initialise from top to bottom, and that order also sets the
 * order in which entries are queued.
 */
package com.solbelia.registry;

import com.solbelia.core.dust.DustType;
import com.solbelia.item.ColorableBlockItem;
import com.solbelia.item.ConfigurationInatorItem;
import com.solbelia.item.PaintbrushItem;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModItems {

    /**
     * This field is declared first because the static initialisers below, including the helper
     * methods called for the dust maps, use it during class initialisation. Moving it lower would
     * leave it null when they run.
     */
    public static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("minigames_rewired");

    /**
     * The register supplies the item properties, and stacksTo(1) limits this tool to one per slot.
     */
    public static final DeferredItem<PaintbrushItem> PAINTBRUSH =
            ITEMS.registerItem("paintbrush", p -> new PaintbrushItem(p.stacksTo(1)));

    public static final DeferredItem<ConfigurationInatorItem> CONFIGURATION_INATOR =
            ITEMS.registerItem("configuration_inator", p -> new ConfigurationInatorItem(p.stacksTo(1)));

    /**
     * Blocks that carry a colour get a ColorableBlockItem and the others get a plain BlockItem.
     * The block holder's get() runs only inside the factory, when the item is registered.
     */
    public static final DeferredItem<ColorableBlockItem> MOB_TARGET =
            ITEMS.registerItem("mob_target", p -> new ColorableBlockItem(ModBlocks.MOB_TARGET.get(), p));

    public static final DeferredItem<ColorableBlockItem> MOB_MARKER =
            ITEMS.registerItem("mob_marker", p -> new ColorableBlockItem(ModBlocks.MOB_MARKER.get(), p));

    /**
     * These maps are filled during class initialisation in this order, so wires are queued before
     * repeaters and repeaters before comparators. Each map holds one entry per DustType constant.
     */
    public static final Map<DustType, DeferredItem<BlockItem>> WIRES = registerWires();
    public static final Map<DustType, DeferredItem<BlockItem>> REPEATERS = registerRepeaters();
    public static final Map<DustType, DeferredItem<BlockItem>> COMPARATORS = registerComparators();

    public static final DeferredItem<BlockItem> PAYLOAD_READER =
            ITEMS.registerItem("payload_reader",
                    p -> new BlockItem(ModBlocks.PAYLOAD_READER.get(), p));

    public static final DeferredItem<BlockItem> PLAYER_BUTTON =
            ITEMS.registerItem("player_button",
                    p -> new BlockItem(ModBlocks.PLAYER_BUTTON.get(), p));

    public static final DeferredItem<ColorableBlockItem> PLAYER_SENSOR =
            ITEMS.registerItem("player_sensor",
                    p -> new ColorableBlockItem(ModBlocks.PLAYER_SENSOR.get(), p));

    public static final DeferredItem<ColorableBlockItem> MOB_SPAWNER =
            ITEMS.registerItem("mob_spawner",
                    p -> new ColorableBlockItem(ModBlocks.MOB_SPAWNER.get(), p));

    public static final DeferredItem<ColorableBlockItem> MOB_KILLER =
            ITEMS.registerItem("mob_killer",
                    p -> new ColorableBlockItem(ModBlocks.MOB_KILLER.get(), p));

    public static final DeferredItem<ColorableBlockItem> PRIZE_DISPENSER =
            ITEMS.registerItem("prize_dispenser", p -> new ColorableBlockItem(ModBlocks.PRIZE_DISPENSER.get(), p));

    public static final DeferredItem<BlockItem> NBT_SAVER =
            ITEMS.registerItem("nbt_saver",
                    p -> new BlockItem(ModBlocks.NBT_SAVER.get(), p));

    public static final DeferredItem<BlockItem> NBT_LOADER =
            ITEMS.registerItem("nbt_loader",
                    p -> new BlockItem(ModBlocks.NBT_LOADER.get(), p));

    public static final DeferredItem<BlockItem> SCOREBOARD =
            ITEMS.registerItem("scoreboard",
                    p -> new BlockItem(ModBlocks.SCOREBOARD.get(), p));

    public static final DeferredItem<BlockItem> GAME_MANAGER =
            ITEMS.registerItem("game_manager",
                    p -> new BlockItem(ModBlocks.GAME_MANAGER.get(), p));

    public static final DeferredItem<BlockItem> ANCHOR =
            ITEMS.registerItem("anchor",
                    p -> new BlockItem(ModBlocks.ANCHOR.get(), p));

    public static final DeferredItem<ColorableBlockItem> DIGITAL_CLOCK =
            ITEMS.registerItem("digital_clock",
                    p -> new ColorableBlockItem(ModBlocks.DIGITAL_CLOCK.get(), p));

    public static final DeferredItem<BlockItem> TEAM_LOOKUP =
            ITEMS.registerItem("team_lookup",
                    p -> new BlockItem(ModBlocks.TEAM_LOOKUP.get(), p));

    public static final DeferredItem<BlockItem> TEAM_ROSTER =
            ITEMS.registerItem("team_roster",
                    p -> new BlockItem(ModBlocks.TEAM_ROSTER.get(), p));

    public static final DeferredItem<ColorableBlockItem> TEAM_MANAGER =
            ITEMS.registerItem("team_manager",
                    p -> new ColorableBlockItem(ModBlocks.TEAM_MANAGER.get(), p));

    public static final DeferredItem<ColorableBlockItem> TEAM_ASSIGNER =
            ITEMS.registerItem("team_assigner",
                    p -> new ColorableBlockItem(ModBlocks.TEAM_ASSIGNER.get(), p));

    public static final DeferredItem<ColorableBlockItem> TEAM_COUNTER =
            ITEMS.registerItem("team_counter",
                    p -> new ColorableBlockItem(ModBlocks.TEAM_COUNTER.get(), p));

    public static final DeferredItem<ColorableBlockItem> TEAM_EMITTER =
            ITEMS.registerItem("team_emitter",
                    p -> new ColorableBlockItem(ModBlocks.TEAM_EMITTER.get(), p));

    public static final DeferredItem<ColorableBlockItem> TEAM_TELEPORTER =
            ITEMS.registerItem("team_teleporter",
                    p -> new ColorableBlockItem(ModBlocks.TEAM_TELEPORTER.get(), p));

    public static final DeferredItem<ColorableBlockItem> TEAM_SPAWN =
            ITEMS.registerItem("team_spawn",
                    p -> new ColorableBlockItem(ModBlocks.TEAM_SPAWN.get(), p));

    public static final DeferredItem<ColorableBlockItem> TEAM_RANDOMIZER =
            ITEMS.registerItem("team_randomizer",
                    p -> new ColorableBlockItem(ModBlocks.TEAM_RANDOMIZER.get(), p));

    public static final DeferredItem<ColorableBlockItem> HIT_DETECTOR =
            ITEMS.registerItem("hit_detector",
                    p -> new ColorableBlockItem(ModBlocks.HIT_DETECTOR.get(), p));

    private ModItems() {
    }

    /**
     * Unlike wires and repeaters, comparator items depend on the type. Colourable dust types get a
     * ColorableBlockItem and the rest get a plain BlockItem, and both are stored under the
     * BlockItem-typed holder.
     */
    private static Map<DustType, DeferredItem<BlockItem>> registerComparators() {
        Map<DustType, DeferredItem<BlockItem>> map = new EnumMap<>(DustType.class);
        for (DustType type : DustType.values()) {
            // The id is the dust type's id with a _comparator suffix, so an id "x" gives
            // "x_comparator". The loop variable is new on each pass, so each factory lambda
            // captures its own type.
            DeferredItem<BlockItem> item = ITEMS.registerItem(type.id() + "_comparator",
                    p -> {
                        // The block is looked up inside the factory rather than before it, because
                        // the comparator block exists only once block registration has run.
                        Block block = ModBlocks.COMPARATORS.get(type).get();
                        return type.isColorable()
                                ? new ColorableBlockItem(block, p)
                                : new BlockItem(block, p);
                    });
            map.put(type, item);
        }
        // The map is wrapped read-only so callers cannot add or replace holders, and the EnumMap
        // underneath keeps iteration in DustType declaration order.
        return Collections.unmodifiableMap(map);
    }

    private static Map<DustType, DeferredItem<BlockItem>> registerWires() {
        Map<DustType, DeferredItem<BlockItem>> map = new EnumMap<>(DustType.class);
        for (DustType type : DustType.values()) {
            // Wire items use the bare dust type id with no suffix, so the item name equals the
            // type id.
            DeferredItem<BlockItem> item = ITEMS.registerItem(type.id(),
                    p -> new BlockItem(ModBlocks.WIRES.get(type).get(), p));
            map.put(type, item);
        }
        return Collections.unmodifiableMap(map);
    }

    private static Map<DustType, DeferredItem<BlockItem>> registerRepeaters() {
        Map<DustType, DeferredItem<BlockItem>> map = new EnumMap<>(DustType.class);
        for (DustType type : DustType.values()) {
            // Repeater ids get a _repeater suffix, and every type gets a plain BlockItem whether
            // or not it is colourable.
            DeferredItem<BlockItem> item = ITEMS.registerItem(type.id() + "_repeater",
                    p -> new BlockItem(ModBlocks.REPEATERS.get(type).get(), p));
            map.put(type, item);
        }
        return Collections.unmodifiableMap(map);
    }

    /**
     * Call this once on the mod event bus; the holders declared above resolve only after that
     * registration has run.
     */
    public static void register(IEventBus modBus) {
        ITEMS.register(modBus);
    }
}
