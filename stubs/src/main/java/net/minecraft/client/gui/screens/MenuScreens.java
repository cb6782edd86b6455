// Stand-in for Minecraft's MenuScreens: the menu type -> screen constructor table, filled through
// NeoForge's RegisterMenuScreensEvent, and the opening of a menu's screen on the client.
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

import org.jetbrains.annotations.Nullable;

public class MenuScreens {
    private static final Map<MenuType<?>, MenuScreens.ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    public static <T extends AbstractContainerMenu> void create(MenuType<T> type, Minecraft minecraft, int containerId,
            Component title) {
        MenuScreens.ScreenConstructor<T, ?> constructor = getConstructor(type);
        // With no screen registered for the menu type, this stub throws IllegalStateException,
        // whereas NeoForge's MenuScreens logs a warning and opens no screen.
        if (constructor == null) {
            throw new IllegalStateException("No screen registered for menu type " + type);
        }
        constructor.fromPacket(title, type, minecraft, containerId);
    }

    @Nullable
    @SuppressWarnings("unchecked")
    private static <T extends AbstractContainerMenu> MenuScreens.ScreenConstructor<T, ?> getConstructor(MenuType<T> type) {
        return (MenuScreens.ScreenConstructor<T, ?>) SCREENS.get(type);
    }

    public static void init() {
        ModLoader.postEvent(new RegisterMenuScreensEvent(SCREENS));
    }

    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen & MenuAccess<T>> {
        default void fromPacket(Component title, MenuType<T> type, Minecraft minecraft, int containerId) {
            U screen = create(type.create(containerId, minecraft.player.getInventory()), minecraft.player.getInventory(),
                    title);
            minecraft.player.containerMenu = screen.getMenu();
            minecraft.setScreen(screen);
        }

        U create(T menu, Inventory inventory, Component title);
    }
}
