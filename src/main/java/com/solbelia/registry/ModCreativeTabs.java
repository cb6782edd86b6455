/*
 * Defines the mod's single creative-mode tab through a deferred register, which the mod entry
 * point attaches to the mod event bus by calling register. The tab's icon and contents are
 * suppliers that run only when the game builds the tab. Because of that, the item holders from
 * ModItems and the guide id from ModGuide are read after item registration has happened, not while
 * this class is loading.
 */
package com.solbelia.registry;

import com.solbelia.core.dust.DustType;

import guideme.Guides;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModCreativeTabs {

    /**
     * Nothing in this register exists until register attaches it to a bus, so MAIN cannot be
     * resolved before then.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "minigames_rewired");

    /**
     * The title is a translation key, so the visible name comes from the language files. The icon
     * is wrapped in a supplier so the paintbrush holder is read only when the icon is first
     * needed.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MAIN =
            CREATIVE_MODE_TABS.register("main", () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.minigames_rewired.main"))
                    .icon(() -> new ItemStack(ModItems.PAINTBRUSH.get()))
                    .displayItems((parameters, output) -> {
                        // Entries appear in the order they are accepted: the guide book first,
                        // then the tools and single blocks, then the dust-type families. The book
                        // item is tied to the guide id defined in ModGuide.
                        output.accept(Guides.createGuideItem(ModGuide.GUIDE_ID));
                        output.accept(ModItems.PAINTBRUSH.get());
                        output.accept(ModItems.CONFIGURATION_INATOR.get());
                        output.accept(ModItems.MOB_TARGET.get());
                        output.accept(ModItems.MOB_MARKER.get());
                        output.accept(ModItems.MOB_SPAWNER.get());
                        output.accept(ModItems.MOB_KILLER.get());
                        output.accept(ModItems.DIGITAL_CLOCK.get());
                        output.accept(ModItems.SCOREBOARD.get());
                        output.accept(ModItems.GAME_MANAGER.get());
                        output.accept(ModItems.PLAYER_BUTTON.get());
                        output.accept(ModItems.PLAYER_SENSOR.get());
                        output.accept(ModItems.PAYLOAD_READER.get());
                        output.accept(ModItems.TEAM_LOOKUP.get());
                        output.accept(ModItems.TEAM_ROSTER.get());
                        output.accept(ModItems.TEAM_MANAGER.get());
                        output.accept(ModItems.TEAM_ASSIGNER.get());
                        output.accept(ModItems.TEAM_COUNTER.get());
                        output.accept(ModItems.TEAM_EMITTER.get());
                        output.accept(ModItems.TEAM_RANDOMIZER.get());
                        output.accept(ModItems.TEAM_SPAWN.get());
                        output.accept(ModItems.TEAM_TELEPORTER.get());
                        output.accept(ModItems.HIT_DETECTOR.get());
                        output.accept(ModItems.PRIZE_DISPENSER.get());
                        output.accept(ModItems.NBT_SAVER.get());
                        output.accept(ModItems.NBT_LOADER.get());
                        output.accept(ModItems.ANCHOR.get());
                        // The loop follows DustType declaration order and keeps each type's wire,
                        // repeater and comparator together. For example, with types A and B the
                        // tab shows wire A, repeater A, comparator A, wire B, repeater B,
                        // comparator B. Each map lookup expects an entry for the type, which
                        // ModItems provides by looping over the same values().
                        for (DustType type : DustType.values()) {
                            output.accept(ModItems.WIRES.get(type).get());
                            output.accept(ModItems.REPEATERS.get(type).get());
                            output.accept(ModItems.COMPARATORS.get(type).get());
                        }
                    })
                    .build());

    private ModCreativeTabs() {
    }

    /**
     * Call this once with the mod event bus while the mod is being constructed, so the tab is
     * registered alongside the other deferred registers.
     */
    public static void register(IEventBus modBus) {
        CREATIVE_MODE_TABS.register(modBus);
    }
}
