/*
 * Registers the prize dispenser's menu type through a deferred register, which register attaches
 * to the mod event bus. The menu type builds PrizeDispenserMenu instances through its constructor
 * reference, which is how the client recreates the menu when the server opens it.
 */
package com.solbelia.registry;

import com.solbelia.block.reward.PrizeDispenserMenu;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModMenus {

    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "minigames_rewired");

    /**
     * DEFAULT_FLAGS keeps the menu type available without any experimental feature flag.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<PrizeDispenserMenu>> PRIZE_DISPENSER =
            MENUS.register("prize_dispenser",
                    () -> new MenuType<>(PrizeDispenserMenu::new, FeatureFlags.DEFAULT_FLAGS));

    private ModMenus() {
    }

    public static void register(IEventBus modBus) {
        MENUS.register(modBus);
    }
}
