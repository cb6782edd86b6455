/*
 * Sets the mod up with the loader and provides a few shared helpers. The constructor passes the
 * mod event bus to seven registry classes. It then adds listeners for game-test registration,
 * chunk-loading controllers and common setup, and registers a server and a startup config spec.
 * Common setup defers ContextSelectorType.registerAll to the loader's work queue. The static
 * helpers build ids in the mod namespace and check whether a stack, or either of an entity's
 * hands, carries an item registered under that namespace.
 */
package com.solbelia;

import com.solbelia.command.ContextSelectorType;
import com.solbelia.config.ServerConfig;
import com.solbelia.config.StartupConfig;
import com.solbelia.gametest.AnchorGameTests;
import com.solbelia.gametest.ClockGameTests;
import com.solbelia.gametest.CommandGameTests;
import com.solbelia.gametest.ConfigGameTests;
import com.solbelia.gametest.DustGameTests;
import com.solbelia.gametest.GameManagerGameTests;
import com.solbelia.gametest.MarkerGameTests;
import com.solbelia.gametest.PlayerButtonGameTests;
import com.solbelia.gametest.RewardGameTests;
import com.solbelia.gametest.ScoreboardGameTests;
import com.solbelia.gametest.SelectorGameTests;
import com.solbelia.gametest.TeamGameTests;
import com.solbelia.registry.ModAttachments;
import com.solbelia.registry.ModBlockEntities;
import com.solbelia.registry.ModBlocks;
import com.solbelia.registry.ModChunkLoading;
import com.solbelia.registry.ModCreativeTabs;
import com.solbelia.registry.ModDataComponents;
import com.solbelia.registry.ModItems;
import com.solbelia.registry.ModMenus;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.event.RegisterGameTestsEvent;

/**
 * Mod entry point: registry, listener and config wiring, plus a few small helpers.
 */
@Mod(SolbeLia.MOD_ID)
public class SolbeLia {

    /**
     * Namespace used both for building ids and for deciding item ownership, so changing it changes
     * which registered items isModItem accepts.
     */
    public static final String MOD_ID = "minigames_rewired";

    public SolbeLia(IEventBus bus, ModContainer container) {
        ModDataComponents.register(bus);
        ModBlocks.register(bus);
        ModItems.register(bus);
        ModBlockEntities.register(bus);
        ModMenus.register(bus);
        ModCreativeTabs.register(bus);
        ModAttachments.register(bus);
        // addListener picks the event type from each method's parameter, so these three need no
        // explicit event class.
        bus.addListener(this::registerGameTests);
        bus.addListener(ModChunkLoading::onRegisterControllers);
        bus.addListener(this::commonSetup);

        container.registerConfig(ModConfig.Type.SERVER, ServerConfig.SPEC);
        container.registerConfig(ModConfig.Type.STARTUP, StartupConfig.SPEC);
    }

    /** Test classes are registered explicitly, one by one. */
    private void registerGameTests(RegisterGameTestsEvent event) {
        event.register(DustGameTests.class);
        event.register(ClockGameTests.class);
        event.register(ScoreboardGameTests.class);
        event.register(GameManagerGameTests.class);
        event.register(ConfigGameTests.class);
        event.register(TeamGameTests.class);
        event.register(RewardGameTests.class);
        event.register(SelectorGameTests.class);
        event.register(CommandGameTests.class);
        event.register(PlayerButtonGameTests.class);
        event.register(AnchorGameTests.class);
        event.register(MarkerGameTests.class);
    }

    private void commonSetup(final FMLCommonSetupEvent event) {
        // enqueueWork defers registerAll to the loader's work queue rather than running it inside
        // common setup, whose listeners are not guaranteed to run on the main thread.
        event.enqueueWork(ContextSelectorType::registerAll);
    }

    /**
     * For example, id("dust") gives minigames_rewired:dust; a path with characters a resource
     * location rejects makes this throw.
     */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
    }

    /**
     * Whether a stack is provided by this mod, judged by its registry namespace.
     */
    public static boolean isModItem(ItemStack stack) {
        // The empty check short-circuits first, so an empty stack is false without a registry
        // lookup; a stack whose item key is minigames_rewired:dust passes the namespace test.
        return !stack.isEmpty()
                && BuiltInRegistries.ITEM.getKey(stack.getItem()).getNamespace().equals(MOD_ID);
    }

    /** Whether either of an entity's hands holds a stack this mod provides. */
    public static boolean isHoldingModItem(LivingEntity entity) {
        // The offhand is checked only when the main hand fails, so one matching hand is enough.
        return isModItem(entity.getMainHandItem()) || isModItem(entity.getOffhandItem());
    }
}
