// Stand-in for Minecraft's client (Minecraft): the single client instance with its player, level,
// screen (initialised at a fixed 427x240 GUI size), hit result, font, renderers, colour tables and
// input handlers. Nothing is drawn: renderScreen/renderLevel record what would be drawn.
package net.minecraft.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.color.item.ItemColors;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.network.Connection;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

public class Minecraft {
    // Stand-in: the fixed GUI-scaled window size screens are initialised at (1280x720 at scale 3).
    public static final int GUI_WIDTH = 427;
    public static final int GUI_HEIGHT = 240;
    private static Minecraft instance;

    public final Font font = new Font();
    public final Options options = new Options();
    public final KeyboardHandler keyboardHandler = new KeyboardHandler(this);
    public final MouseHandler mouseHandler = new MouseHandler(this);
    @Nullable
    public LocalPlayer player;
    @Nullable
    public ClientLevel level;
    @Nullable
    public Screen screen;
    @Nullable
    public HitResult hitResult;
    @Nullable
    public MultiPlayerGameMode gameMode;
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher(font);
    public final LevelRenderer levelRenderer = new LevelRenderer();
    private final Camera camera = new Camera();
    private final BlockColors blockColors = new BlockColors();
    private final ItemColors itemColors = new ItemColors();
    private final Queue<Runnable> pendingTasks = new ConcurrentLinkedQueue<>();
    @Nullable
    private ClientPacketListener connection;
    private int renderTick;

    // Stand-in constructor: start the client once the mods are loaded; fires the client
    // registration events (colour handlers, menu screens, renderers) on the mod buses.
    public Minecraft() {
        instance = this;
        ModLoader.postEvent(new RegisterColorHandlersEvent.Block(blockColors));
        ModLoader.postEvent(new RegisterColorHandlersEvent.Item(itemColors, blockColors));
        MenuScreens.init();
        ModLoader.postEvent(new EntityRenderersEvent.RegisterRenderers());
        blockEntityRenderDispatcher.onResourceManagerReload();
    }

    public static Minecraft getInstance() {
        return instance;
    }

    // Stand-in: joins the integrated server as serverPlayer (already placed with serverConnection by
    // PlayerList.placeNewPlayer).
    public void joinIntegratedServer(Connection serverConnection, ServerPlayer serverPlayer) {
        connection = new ClientPacketListener(this, serverConnection, serverPlayer);
        gameMode = new MultiPlayerGameMode(this, connection);
        connection.joinLevel();
    }

    @Nullable
    public ClientPacketListener getConnection() {
        return connection;
    }

    public void setScreen(@Nullable Screen guiScreen) {
        Screen old = screen;
        if (old != null && guiScreen != old) {
            old.removed();
        }
        screen = guiScreen;
        if (guiScreen != null) {
            guiScreen.added();
            guiScreen.init(this, GUI_WIDTH, GUI_HEIGHT);
        }
    }

    // Work for the client thread: queued, and run at the start of the next client tick.
    public void execute(Runnable task) {
        pendingTasks.add(task);
    }

    public void runAllTasks() {
        Runnable task;
        while ((task = pendingTasks.poll()) != null) {
            task.run();
        }
    }

    // Stand-in for one client tick: queued work (packets), then the connection, the level's block entities, then the screen.
    public void tick() {
        runAllTasks();
        if (connection != null && player != null) {
            player.setShiftKeyDown(keyboardHandler.isKeyDown(GLFW.GLFW_KEY_LEFT_SHIFT));
            connection.tick();
            runAllTasks();
        }
        if (level != null) {
            level.tickEntities();
        }
        if (screen != null) {
            screen.tick();
        }
    }

    // Stand-in: renders the open screen into a fresh recording GuiGraphics (null with no screen).
    @Nullable
    public GuiGraphics renderScreen(float partialTick) {
        if (screen == null) {
            return null;
        }
        GuiGraphics graphics = new GuiGraphics(this, new MultiBufferSource.BufferSource());
        screen.render(graphics, (int) mouseHandler.xpos(), (int) mouseHandler.ypos(), partialTick);
        return graphics;
    }

    // Stand-in: draws the level around the camera (block entity renderers, then the NeoForge stages)
    // into renderBuffers().bufferSource(), which is cleared first and read back afterwards.
    public void renderLevel(float partialTick) {
        if (level == null || player == null) {
            return;
        }
        renderTick++;
        MultiBufferSource.BufferSource buffers = renderBuffers.bufferSource();
        buffers.clear();
        camera.setup(level, player, false, false, partialTick);
        Vec3 eye = camera.getPosition();
        PoseStack pose = new PoseStack();
        fireStage(RenderLevelStageEvent.Stage.AFTER_SKY, pose);
        fireStage(RenderLevelStageEvent.Stage.AFTER_SOLID_BLOCKS, pose);
        fireStage(RenderLevelStageEvent.Stage.AFTER_ENTITIES, pose);
        for (BlockEntity blockEntity : level.blockEntitiesAround(player.blockPosition(), 4)) {
            pose.pushPose();
            pose.translate(blockEntity.getBlockPos().getX() - eye.x, blockEntity.getBlockPos().getY() - eye.y,
                    blockEntity.getBlockPos().getZ() - eye.z);
            blockEntityRenderDispatcher.render(blockEntity, partialTick, pose, buffers);
            pose.popPose();
        }
        buffers.endBatch();
        fireStage(RenderLevelStageEvent.Stage.AFTER_BLOCK_ENTITIES, pose);
        fireStage(RenderLevelStageEvent.Stage.AFTER_PARTICLES, pose);
        fireStage(RenderLevelStageEvent.Stage.AFTER_WEATHER, pose);
        fireStage(RenderLevelStageEvent.Stage.AFTER_LEVEL, pose);
    }

    private void fireStage(RenderLevelStageEvent.Stage stage, PoseStack pose) {
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, levelRenderer, pose, renderTick, camera));
    }

    // The use key: each hand in turn, NeoForge's event first, then the block or item use.
    void startUseItem() {
        if (player == null || gameMode == null) {
            return;
        }
        for (InteractionHand hand : InteractionHand.values()) {
            if (NeoForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(1, options.keyUse, hand)).isCanceled()) {
                return;
            }
            ItemStack stack = player.getItemInHand(hand);
            if (hitResult instanceof BlockHitResult hit && hitResult.getType() == HitResult.Type.BLOCK) {
                var result = gameMode.useItemOn(player, hand, hit);
                if (result.consumesAction() || result == net.minecraft.world.InteractionResult.FAIL) {
                    return;
                }
            }
            if (!stack.isEmpty() && gameMode.useItem(player, hand).consumesAction()) {
                return;
            }
        }
    }

    // The pick-block key: NeoForge's event, which may cancel; the vanilla creative pick is not modelled.
    void pickBlock() {
        if (hitResult != null && hitResult.getType() != HitResult.Type.MISS) {
            NeoForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(2, options.keyPickItem,
                    InteractionHand.MAIN_HAND));
        }
    }

    public ItemRenderer getItemRenderer() {
        return itemRenderer;
    }

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }

    public BlockColors getBlockColors() {
        return blockColors;
    }

    public ItemColors getItemColors() {
        return itemColors;
    }
}
