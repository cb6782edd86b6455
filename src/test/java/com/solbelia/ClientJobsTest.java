/*
 * Drives the mod's client side through a launched client and server, using the same paths a
 * player's input would. Most tests place a block in a fresh area with setUp, put Dev in survival
 * two blocks south of it holding an item, then feed GLFW mouse and key events into the client's
 * handlers. They read results back from the open screen's widgets, from the texts and line
 * vertices a render pass collected, and from the server's block entities and item components. The
 * helpers share the one client from launcher(), and tick is what lets server and client exchange
 * state after each input.
 */
package com.solbelia;

import static com.solbelia.ModBoot.area;
import static com.solbelia.ModBoot.launcher;
import static com.solbelia.ModBoot.level;
import static com.solbelia.ModBoot.tick;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solbelia.block.LinkedBlockEntity;
import com.solbelia.block.dust.PlayerButtonBlock;
import com.solbelia.block.game.GameManagerBlockEntity;
import com.solbelia.block.mob.MobSpawnerBlockEntity;
import com.solbelia.block.reward.PrizeDispenserBlockEntity;
import com.solbelia.block.reward.PrizeDispenserMenu;
import com.solbelia.block.scoreboard.ScoreboardBlockEntity;
import com.solbelia.block.team.TeamEmitterBlockEntity;
import com.solbelia.block.team.TeamRandomizerBlockEntity;
import com.solbelia.client.palette.PaletteLibrary;
import com.solbelia.client.screen.ConfigListScreen;
import com.solbelia.client.screen.ConfigScreen;
import com.solbelia.client.screen.PaintbrushScreen;
import com.solbelia.client.screen.PrizeDispenserScreen;
import com.solbelia.client.screen.ScoreboardLinesScreen;
import com.solbelia.core.color.Palette;
import com.solbelia.core.color.PaletteEntry;
import com.solbelia.core.config.ColorCount;
import com.solbelia.core.dust.DustType;
import com.solbelia.core.game.GamePhase;
import com.solbelia.core.game.PhaseMode;
import com.solbelia.core.scoreboard.LineValue;
import com.solbelia.core.scoreboard.ScoreboardLine;
import com.solbelia.core.scoreboard.ScoreboardPreset;
import com.solbelia.core.scoreboard.StatKind;
import com.solbelia.dust.ContextWireBlock;
import com.solbelia.item.PaintbrushItem;
import com.solbelia.registry.ModBlocks;
import com.solbelia.registry.ModDataComponents;
import com.solbelia.registry.ModItems;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;
import net.neoforged.fml.loading.FMLPaths;

import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class ClientJobsTest {
    @BeforeAll
    static void boot() {
        // Every test works through this one launched game; later calls to launcher() reach the
        // same client and server.
        launcher();
    }

    @BeforeEach
    void closeScreenAndReleaseShift() {
        // Each test starts with no screen open and shift released, so a screen or sneak left by an
        // earlier test cannot catch its clicks or scrolls.
        mc().setScreen(null);
        mc().keyboardHandler.keyPress(GLFW.GLFW_KEY_LEFT_SHIFT, 0, GLFW.GLFW_RELEASE, 0);
    }

    private static Minecraft mc() {
        return launcher().client;
    }

    /** Places {@code block} at (1,1,1) of a fresh area; Dev, in survival, stands two blocks south of it holding {@code held}. */
    private static BlockPos setUp(Block block, ItemStack held) {
        // Each call takes a fresh area, so earlier tests' blocks do not touch this one.
        GameTestHelper helper = area();
        helper.setBlock(new BlockPos(1, 1, 1), block);
        BlockPos pos = helper.absolutePos(new BlockPos(1, 1, 1));
        // The player stands at the block's x centre, on its y, and 2.5 blocks further south in z,
        // so the block's north face points away from them.
        launcher().player.teleportTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 2.5);
        launcher().player.setGameMode(GameType.SURVIVAL);
        // Both the server player and the client player select slot 0, so the item set below is the
        // one both sides see as held.
        launcher().player.getInventory().selected = mc().player.getInventory().selected = 0;
        launcher().player.setItemInHand(InteractionHand.MAIN_HAND, held);
        // One tick lets the block, position and held item reach the client before the test aims or
        // clicks.
        tick(1);
        return pos;
    }

    /** Points the crosshair at {@code at} on the {@code face} of the block at {@code pos}. */
    private static void aim(BlockPos pos, Direction face, Vec3 at) {
        mc().hitResult = new BlockHitResult(at, face, pos, false);
    }

    /** Right-clicks the block aimed at, then lets the server and client catch up. */
    private static void use(BlockPos pos, Direction face) {
        // The hit point is the block centre pushed half a block along the face's normal, which
        // puts it on that face. For UP it is the centre of the top surface.
        aim(pos, face, pos.getCenter().add(face.getStepX() / 2.0, face.getStepY() / 2.0, face.getStepZ() / 2.0));
        // GLFW mouse button 1 is the right button, so this press and release is a use.
        mc().mouseHandler.onPress(1, GLFW.GLFW_PRESS, 0);
        mc().mouseHandler.onPress(1, GLFW.GLFW_RELEASE, 0);
        tick(1);
    }

    /**
     * Index into the open screen's children in the order the screen added them, so indices follow
     * each screen's layout and shift whenever rows are added or removed.
     */
    private static AbstractWidget child(int index) {
        return (AbstractWidget) mc().screen.children().get(index);
    }

    private static AbstractWidget button(String key) {
        // Matches by the translated text of the key, so a literal that is not a key, such as "x",
        // is matched as it stands.
        String text = Component.translatable(key).getString();
        // Takes the first match and fails the test with the button's text when nothing matches.
        return mc().screen.children().stream().filter(w -> w instanceof AbstractWidget b && b.getMessage().getString().equals(text))
                .map(AbstractWidget.class::cast).findFirst().orElseThrow(() -> new AssertionError("no button " + text));
    }

    private static void click(AbstractWidget widget) {
        // Clicks the widget's middle, with the cursor first moved there so the press lands on it.
        clickAt(widget.getX() + widget.getWidth() / 2.0, widget.getY() + widget.getHeight() / 2.0);
    }

    private static void clickAt(double x, double y) {
        mc().mouseHandler.onMove(x, y);
        // Button 0 is the left button.
        mc().mouseHandler.onPress(0, GLFW.GLFW_PRESS, 0);
        mc().mouseHandler.onPress(0, GLFW.GLFW_RELEASE, 0);
    }

    private static void key(int key) {
        mc().keyboardHandler.keyPress(key, 0, GLFW.GLFW_PRESS, 0);
        mc().keyboardHandler.keyPress(key, 0, GLFW.GLFW_RELEASE, 0);
    }

    /** Clicks into a text box, erases it and types {@code text}. */
    private static void retype(AbstractWidget box, String text) {
        click(box);
        // The cursor is moved to the end first, so the backspaces below erase the whole value,
        // counted from its length before any key is pressed.
        key(GLFW.GLFW_KEY_END);
        for (int i = ((EditBox) box).getValue().length(); i > 0; i--) {
            key(GLFW.GLFW_KEY_BACKSPACE);
        }
        // Characters go through charTyped, not keyPress, so the box's own filter sees each one the
        // way it would see typing.
        text.chars().forEach(c -> mc().keyboardHandler.charTyped(c, 0));
    }

    @SuppressWarnings("unchecked")
    private static <T> T be(BlockPos pos) {
        // The cast is unchecked; a wrong type shows up only where the result is assigned.
        return (T) level().getBlockEntity(pos);
    }

    private static ItemStack inator() {
        return new ItemStack(ModItems.CONFIGURATION_INATOR.get());
    }

    private static String drawnColourOf(String text) {
        // Gives the colour of the first drawn text equal to text, as lower-case hex without
        // leading zeros, or "none" when no such text was drawn. A colour with alpha keeps it:
        // 0xFFFFFF55 reads "ffffff55".
        return mc().renderScreen(0).texts().stream().filter(t -> t.text().equals(text)).map(t -> Integer.toHexString(t.color()))
                .findFirst().orElse("none");
    }

    private static void shift(boolean down) {
        mc().keyboardHandler.keyPress(GLFW.GLFW_KEY_LEFT_SHIFT, 0, down ? GLFW.GLFW_PRESS : GLFW.GLFW_RELEASE, 0);
        // The tick lets the server see the sneak change before the next input is sent.
        tick(1);
    }

    /** Sneak-uses the held item in the air. */
    private static void sneakUseInAir() {
        shift(true);
        // With no hit result the use goes to the held item in the air instead of to a block.
        mc().hitResult = null;
        mc().mouseHandler.onPress(1, GLFW.GLFW_PRESS, 0);
        // Shift is released again before returning, so later clicks in the opened screen are not
        // shift-clicks.
        shift(false);
    }

    /** The item in Dev's main hand on the server. */
    private static ItemStack brush() {
        return launcher().player.getMainHandItem();
    }

    private static MultiBufferSource.BufferSource renderLevel() {
        // Renders one level frame and returns the buffer source that collected its items, texts
        // and vertices.
        mc().renderLevel(0);
        return mc().renderBuffers().bufferSource();
    }

    /** The colour each drawn text was drawn in, by text. */
    private static Map<String, Integer> levelTexts() {
        // When one text is drawn more than once, the first colour is kept instead of the collector
        // failing on a duplicate key.
        return renderLevel().texts().stream().collect(Collectors.toMap(t -> t.text(), t -> t.color(), (a, b) -> a));
    }

    /** The line shader widens each line across its normal, so both vertices must carry the line's own direction. */
    private static void assertNormalsRunAlongTheirLines(List<MultiBufferSource.Vertex> lines) {
        // Vertices are taken in pairs, each pair one line, so the list must hold an even count.
        for (int i = 0; i < lines.size(); i += 2) {
            MultiBufferSource.Vertex a = lines.get(i);
            MultiBufferSource.Vertex b = lines.get(i + 1);
            // Expected normal is the unit vector from a to b; each vertex's normal must lie within
            // 1e-3 of it.
            Vector3f along = new Vector3f(b.x() - a.x(), b.y() - a.y(), b.z() - a.z()).normalize();
            for (MultiBufferSource.Vertex v : List.of(a, b)) {
                assertTrue(along.distance(v.normalX(), v.normalY(), v.normalZ()) < 1e-3F, "line " + i / 2 + " has the normal "
                        + v.normalX() + "," + v.normalY() + "," + v.normalZ() + ", not its direction " + along);
            }
        }
    }

    /** Sets the library to be read afresh from its file on its next use, as at the next start. */
    private static void reloadPaletteLibrary() throws ReflectiveOperationException {
        // Both static flags are cleared on the class itself, hence the null receiver, so the next
        // library call loads the file again instead of using the state already in memory.
        for (String flag : List.of("loaded", "unreadable")) {
            Field field = PaletteLibrary.class.getDeclaredField(flag);
            field.setAccessible(true);
            field.setBoolean(null, false);
        }
    }

    @Test
    void settingsScreenEditsEveryKindOfFieldAndDoneAppliesThem() {
        BlockPos pos = setUp(ModBlocks.GAME_MANAGER.get(), inator());
        use(pos, Direction.UP);
        assertInstanceOf(ConfigScreen.class, mc().screen);
        // Rows in schema order: contenders, phases, two win toggles, objective, threshold, online-only, tiebreak,
        // teamstone emits, pulse slider; a non-digit typed into the threshold is filtered out.
        click(child(3));
        retype(child(4), "kills");
        retype(child(5), "4x2");
        click(child(7));
        AbstractWidget slider = child(9);
        // Clicks one pixel inside the slider's right end; the pulse check below reads 40 after it.
        clickAt(slider.getX() + slider.getWidth() - 1, slider.getY() + 5);
        // Child 0, the contenders row, opens a list editor; its one new entry becomes the single
        // contender 0xFF0000.
        click(child(0));
        assertInstanceOf(ConfigListScreen.class, mc().screen);
        click(button("minigames_rewired.screen.list.add"));
        retype(child(0), "#ff0000");
        click(button("gui.back"));
        // Child 1 is the phases row; its new phase gets name Fight and 30 in its third box.
        click(child(1));
        click(button("minigames_rewired.screen.list.add"));
        retype(child(0), "Fight");
        retype(child(2), "30");
        click(button("gui.back"));
        // Back on the settings screen the phases row shows the summary for one entry.
        assertEquals(Component.translatable("minigames_rewired.screen.list.summary", 1).getString(), child(1).getMessage().getString());
        click(button("gui.done"));
        // Done closes the screen; the two ticks give the server time to store the edited settings
        // before they are read.
        assertNull(mc().screen);
        tick(2);
        var config = ((GameManagerBlockEntity) be(pos)).config();
        assertEquals(List.of(0xFF0000), config.get(GameManagerBlockEntity.CONTENDERS));
        assertEquals(List.of(new GamePhase("Fight", PhaseMode.TIMED, 30)), config.get(GameManagerBlockEntity.PHASES));
        assertTrue(config.get(GameManagerBlockEntity.WIN_OBJECTIVE_THRESHOLD));
        assertEquals("kills", config.get(GameManagerBlockEntity.OBJECTIVE));
        // Typing "4x2" gives 42 because the box dropped the x.
        assertEquals(42, config.get(GameManagerBlockEntity.THRESHOLD));
        assertEquals(40, config.get(GameManagerBlockEntity.PULSE_TICKS));
        // One click on the tiebreak row leaves it on the option at index 1.
        assertEquals(GameManagerBlockEntity.TIEBREAK.options().get(1), config.get(GameManagerBlockEntity.TIEBREAK));
    }

    @Test
    void listEditorsEditIdsStacksAndColourCounts() {
        BlockPos pos = setUp(ModBlocks.MOB_SPAWNER.get(), inator());
        MobSpawnerBlockEntity spawner = be(pos);
        spawner.addEgg(new ItemStack(Items.ZOMBIE_SPAWN_EGG));
        tick(1);
        use(pos, Direction.UP);
        // The egg list offers no add button; its one row is the zombie egg added above.
        click(child(0)); // the eggs: a fixed list, with no add button
        assertTrue(mc().screen.children().stream().noneMatch(w -> w instanceof AbstractWidget b
                && b.getMessage().getString().equals(Component.translatable("minigames_rewired.screen.list.add").getString())));
        assertEquals(Items.ZOMBIE_SPAWN_EGG.getDefaultInstance().getHoverName().getString(), child(0).getMessage().getString());
        // The button labelled x removes that egg, so the egg list is empty after Done.
        click(button("x"));
        click(button("gui.back"));
        click(child(1));
        click(button("minigames_rewired.screen.list.add"));
        retype(child(0), "minecraft:nothing");
        // An id that names no entity is drawn in ff5555, a known one in e0e0e0, and only the known
        // id is kept.
        assertEquals("ff5555", drawnColourOf("minecraft:nothing"));
        retype(child(0), "minecraft:zombie");
        assertEquals("e0e0e0", drawnColourOf("minecraft:zombie"));
        click(button("gui.back"));
        click(button("gui.done"));
        tick(2);
        assertEquals(List.of(), spawner.config().get(MobSpawnerBlockEntity.EGGS));
        assertEquals(List.of(ResourceLocation.withDefaultNamespace("zombie")), spawner.config().get(MobSpawnerBlockEntity.ENTITY_IDS));

        pos = setUp(ModBlocks.TEAM_RANDOMIZER.get(), inator());
        use(pos, Direction.UP);
        // Child 0 opens the team list; two added rows put their colour boxes at children 0 and 1.
        click(child(0));
        click(button("minigames_rewired.screen.list.add"));
        click(button("minigames_rewired.screen.list.add"));
        retype(child(0), "#00ff00");
        // "3x" gives count 3, as the check below shows.
        retype(child(1), "3x");
        click(child(6)); // the second row's "rest" toggle
        click(button("gui.back"));
        click(button("gui.done"));
        tick(2);
        TeamRandomizerBlockEntity randomizer = be(pos);
        // The second row, never given a colour, stays white, and its toggle made it the rest team.
        assertEquals(List.of(ColorCount.of(0x00FF00, 3), ColorCount.rest(0xFFFFFF)), randomizer.config().get(TeamRandomizerBlockEntity.TEAMS));
    }

    @Test
    void scoreboardLinesEditorAddsPresetsAndCompletesObjectivesAndPlayersWithTab() {
        for (String name : List.of("cjkills", "cjlaps")) {
            // Two objectives sharing the prefix cj give Tab more than one match to cycle through.
            launcher().server.getScoreboard().addObjective(name, ObjectiveCriteria.DUMMY, Component.literal("k"),
                    ObjectiveCriteria.RenderType.INTEGER, false, null);
        }
        BlockPos pos = setUp(ModBlocks.SCOREBOARD.get(), inator());
        use(pos, Direction.UP);
        // "#00ff0" has five hex digits and is not taken; only the full value below sets the title
        // colour to 0x00FF00.
        retype(child(1), "#00ff0"); // the title colour: half-typed hex is not taken
        retype(child(1), "#00ff00");
        click(child(4));
        assertInstanceOf(ScoreboardLinesScreen.class, mc().screen);
        // The preset button adds the preset's lines; the check at the end expects its first line.
        click(button(ScoreboardPreset.ROUND_TIMER.translationKey()));
        click(button("minigames_rewired.screen.list.add"));
        for (int i = 0; i < 4; i++) {
            // Four clicks step the new line's value from none to objective, per the inline
            // comment.
            click(child(11)); // the new line's value: none -> ... -> objective; 14 is its param box
        }
        retype(child(14), "cj");
        // A tick before Tab lets the objective names reach the client, since completion offers
        // only names the client knows.
        tick(1);
        List<String> picks = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            key(GLFW.GLFW_KEY_TAB);
            picks.add(((EditBox) child(14)).getValue());
        }
        // Tab walks the matches in turn and wraps back to the first after the last: cjkills,
        // cjlaps, cjkills.
        assertEquals(List.of("cjkills", "cjlaps", "cjkills"), picks, "Tab does not cycle the typed prefix's matches");
        mc().keyboardHandler.charTyped('/', 0);
        mc().keyboardHandler.charTyped('D', 0);
        key(GLFW.GLFW_KEY_TAB);
        // After a slash the part typed after it completes to a player name, so "D" becomes Dev.
        assertEquals("cjkills/Dev", ((EditBox) child(14)).getValue());
        click(button("minigames_rewired.screen.list.add"));
        for (int i = 0; i < 5; i++) {
            // Five clicks set the third line to player scores; its second stat stays inactive
            // until a first stat is picked.
            click(child(17)); // the third line's value: none -> ... -> player scores; 18 is its stat, 19 its second stat
        }
        assertFalse(child(19).active);
        click(child(18));
        assertTrue(child(19).active, "picking a first stat on a player-scores line enables the second");
        // Removing the third line leaves two lines: the preset line and the objective line with
        // param cjkills/Dev, stored as objective cjkills and player Dev.
        click(child(21)); // and the line is removed again
        click(button("gui.back"));
        click(button("gui.done"));
        tick(2);
        ScoreboardBlockEntity board = be(pos);
        assertEquals(0x00FF00, board.config().get(ScoreboardBlockEntity.TITLE_COLOR));
        assertEquals(List.of(ScoreboardPreset.ROUND_TIMER.lines().get(0),
                new ScoreboardLine("", LineValue.OBJECTIVE, 0xFFFFFF, "cjkills", "Dev", StatKind.NONE, StatKind.NONE)),
                board.config().get(ScoreboardBlockEntity.LINES));
    }

    @Test
    void paintbrushScreenPicksColoursWithSquareHueHexAndSlidersAndClosingSendsIt() {
        setUp(Blocks.AIR, new ItemStack(ModItems.PAINTBRUSH.get()));
        sneakUseInAir();
        assertInstanceOf(PaintbrushScreen.class, mc().screen);
        retype(child(2), "#3366cc");
        // 0x33, 0x66 and 0xCC are 51, 102 and 204, so typing the hex moves all three channel
        // sliders.
        assertEquals(List.of("R: 51", "G: 102", "B: 204"), List.of(child(3).getMessage().getString(),
                child(4).getMessage().getString(), child(5).getMessage().getString()));
        clickAt(child(0).getX() + 95, child(0).getY());
        clickAt(child(1).getX() + 5, child(1).getY() + 95 / 3.0);
        // Clicks on the square and the hue bar together turn the colour to pure green.
        assertEquals("#00FF00", ((EditBox) child(2)).getValue());
        clickAt(child(3).getX() + child(3).getWidth() - 1, child(3).getY() + 5);
        // Clicking the red slider's right end takes red to 255 while green stays at 255, giving
        // yellow.
        assertEquals("#FFFF00", ((EditBox) child(2)).getValue());
        // Escape closes the screen; the two ticks let the chosen colour reach the server's stack.
        key(GLFW.GLFW_KEY_ESCAPE);
        tick(2);
        assertEquals(0xFFFF00, PaintbrushItem.currentColor(brush()));

        List<Integer> textsBeforeEachBackground = new ArrayList<>();
        // The subclass records how many texts were drawn before each background call, so the check
        // below can tell whether the background was drawn once and before all text.
        mc().setScreen(new PaintbrushScreen(brush(), InteractionHand.MAIN_HAND) {
            @Override
            public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
                textsBeforeEachBackground.add(graphics.texts().size());
                super.renderBackground(graphics, mouseX, mouseY, partialTick);
            }
        });
        mc().renderScreen(0);
        assertEquals(List.of(0), textsBeforeEachBackground, "the background is drawn once a frame, under the title");
    }

    @Test
    void palettesAreKeptInTheLibraryFileLoadedOntoTheBrushAndCycledBySneakScrolling() throws Exception {
        // Removing cjpal first makes the run start without it even if an earlier run left it in
        // the library file.
        PaletteLibrary.remove("cjpal");
        Path file = FMLPaths.CONFIGDIR.get().resolve("minigames_rewired/palettes.json");
        ItemStack held = new ItemStack(ModItems.PAINTBRUSH.get());
        // Brush starts on 0x112233, which becomes the palette's first colour when the first
        // add-colour click takes the current colour.
        PaintbrushItem.setCurrentColor(held, 0x112233);
        setUp(Blocks.AIR, held);
        sneakUseInAir();
        // 2 hex box, 6 palette picker, 7 label, then new, add colour, load, delete, unload.
        retype(child(7), "cjpal");
        click(child(8));
        click(child(9));
        retype(child(2), "#445566");
        click(child(9));
        // The picker shows the palette's name with its entry count: 0x112233 and 0x445566 make 2.
        assertEquals("cjpal (2)", child(6).getMessage().getString());
        // The library is written to its file as soon as the palette changes.
        assertTrue(Files.readString(file).contains("cjpal"));
        click(child(10));
        key(GLFW.GLFW_KEY_ESCAPE);
        tick(2);
        assertEquals("cjpal", PaintbrushItem.palette(brush()).orElseThrow().name());
        // Loading the palette leaves the brush's current colour where it was.
        assertEquals(0x112233, PaintbrushItem.currentColor(brush()));

        shift(true);
        // A scroll while sneaking steps the brush to the palette's next colour instead of changing
        // the hotbar slot.
        mc().mouseHandler.onScroll(0, 1);
        shift(false);
        mc().mouseHandler.onScroll(0, 1);
        tick(1);
        assertEquals(0x445566, PaintbrushItem.currentColor(brush()));
        // Without sneak the same scroll moves the hotbar selection, from slot 0 round to slot 8.
        assertEquals(8, mc().player.getInventory().selected);

        // Scrolling back returns the selection to slot 0, the brush, before its screen is opened
        // again.
        mc().mouseHandler.onScroll(0, -1);
        sneakUseInAir();
        // Unload clears the brush's palette and delete drops the palette from the library file.
        click(child(12));
        click(child(11));
        key(GLFW.GLFW_KEY_ESCAPE);
        tick(2);
        assertTrue(PaintbrushItem.palette(brush()).isEmpty());
        assertFalse(Files.readString(file).contains("cjpal"));

        // Palette JSON cut off partway through, so the library cannot read it.
        String unreadable = "[{\"name\": \"cjkept\", \"colors\": ";
        Files.writeString(file, unreadable);
        reloadPaletteLibrary();
        // A put and a remove each make the library save, and neither may replace a file it could
        // not read.
        PaletteLibrary.put(new Palette("cjnew", List.of(new PaletteEntry("red", 0xFF0000))));
        PaletteLibrary.remove("cjnew");
        assertEquals(unreadable, Files.readString(file), "a palettes file that can't be read is not overwritten");
        // Deleting the file and clearing the flags lets later tests and runs start from an empty
        // library.
        Files.delete(file);
        reloadPaletteLibrary();
    }

    @Test
    void prizeDispenserScreenShowsWeightsInRandomModeAndShiftScrollChangesThem() {
        BlockPos pos = setUp(ModBlocks.PRIZE_DISPENSER.get(), ItemStack.EMPTY);
        PrizeDispenserBlockEntity dispenser = be(pos);
        dispenser.container().setItem(1, new ItemStack(Items.DIAMOND));
        use(pos, Direction.UP);
        assertInstanceOf(PrizeDispenserScreen.class, mc().screen);
        mc().mouseHandler.onMove(125 + 8 + 18 + 8, 37 + 18 + 8);
        shift(true);
        mc().mouseHandler.onScroll(0, 1);
        tick(1);
        // Outside random mode, the shift-scroll leaves slot 1's weight at 0.
        assertEquals(0, ((PrizeDispenserMenu) launcher().player.containerMenu).weight(1));
        dispenser.config().set(PrizeDispenserBlockEntity.RANDOM, true);
        tick(1);
        // In random mode three scrolls up and one down take slot 1's weight from 0 to 2.
        for (int i = 0; i < 3; i++) {
            mc().mouseHandler.onScroll(0, 1);
        }
        mc().mouseHandler.onScroll(0, -1);
        shift(false);
        tick(1);
        assertEquals(2, ((PrizeDispenserMenu) launcher().player.containerMenu).weight(1));
        // The weight is drawn as the text "2" in 0xFFFFFF55.
        assertEquals("ffffff55", drawnColourOf("2"));

        List<Integer> textsBeforeEachBackground = new ArrayList<>();
        mc().setScreen(new PrizeDispenserScreen(((PrizeDispenserScreen) mc().screen).getMenu(), mc().player.getInventory(),
                Component.literal("Prizes")) {
            @Override
            public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
                textsBeforeEachBackground.add(graphics.texts().size());
                super.renderBackground(graphics, mouseX, mouseY, partialTick);
            }
        });
        mc().renderScreen(0);
        assertEquals(List.of(0), textsBeforeEachBackground, "the background is drawn once a frame");
        // Escape closes the container screen so its menu does not stay open on the server.
        key(GLFW.GLFW_KEY_ESCAPE);
    }

    @Test
    void spawnerMiddleClickCopiesTheEggUnderTheCursorForCreativePlayersWhoSeeItHighlighted() {
        BlockPos pos = setUp(ModBlocks.MOB_SPAWNER.get(), ItemStack.EMPTY);
        MobSpawnerBlockEntity spawner = be(pos);
        spawner.addEgg(new ItemStack(Items.ZOMBIE_SPAWN_EGG));
        spawner.addEgg(new ItemStack(Items.CREEPER_SPAWN_EGG));
        tick(1);
        // The front face's u runs west from its east edge; v runs down from its top.
        aim(pos, Direction.NORTH, new Vec3(pos.getX() + 1 - spawner.grid().centerU(1), pos.getY() + 1 - spawner.grid().centerV(1), pos.getZ()));
        for (GameType mode : List.of(GameType.SURVIVAL, GameType.CREATIVE)) {
            launcher().player.setGameMode(mode);
            tick(1);
            MultiBufferSource.BufferSource drawn = renderLevel();
            assertTrue(drawn.items().stream().anyMatch(item -> item.stack().is(Items.CREEPER_SPAWN_EGG)));
            // Only a creative player gets the highlight, eight line vertices, that is four lines,
            // around the cell.
            assertEquals(mode == GameType.CREATIVE ? 8 : 0, drawn.vertices(RenderType.lines()).size());
            assertNormalsRunAlongTheirLines(drawn.vertices(RenderType.lines()));
            // Button 2 is the middle button; it copies the creeper egg only in creative.
            mc().mouseHandler.onPress(2, GLFW.GLFW_PRESS, 0);
            tick(2);
            assertEquals(mode == GameType.CREATIVE ? 1 : 0, launcher().player.getInventory().countItem(Items.CREEPER_SPAWN_EGG));
        }
    }

    @Test
    void payloadReaderShowsWhoPressedOrWhichTeamsWhilePowered() {
        BlockPos pos = setUp(ModBlocks.PAYLOAD_READER.get(), ItemStack.EMPTY);
        BlockPos button = pos.east();
        // The player button is placed on stone one block east of the reader.
        level().setBlock(button.below(), Blocks.STONE.defaultBlockState(), 3);
        level().setBlock(button, ModBlocks.PLAYER_BUTTON.get().defaultBlockState()
                .setValue(PlayerButtonBlock.FACE, AttachFace.FLOOR), 3);
        tick(1);
        assertFalse(levelTexts().containsKey("Dev"));
        use(button, Direction.UP);
        // Pressing the button makes the reader show the presser's name in white.
        assertEquals(0xFFFFFF, levelTexts().get("Dev"));

        // Three ticks later the button has stopped powering the reader and the name is gone.
        tick(3);
        assertFalse(levelTexts().containsKey("Dev"));
        use(pos, Direction.UP);
        BlockPos emitter = pos.west(2);
        level().setBlock(pos.west().below(), Blocks.STONE.defaultBlockState(), 3);
        // Redstone block, team emitter, teamstone wire and reader sit in a row from west to east,
        // so the emitter's colour reaches the reader.
        level().setBlock(pos.west(), ModBlocks.WIRES.get(DustType.TEAMSTONE).get().defaultBlockState(), 3);
        level().setBlock(emitter, ModBlocks.TEAM_EMITTER.get().defaultBlockState(), 3);
        ((TeamEmitterBlockEntity) be(emitter)).setLinkColor(0xCC2211);
        level().setBlock(emitter.west(), Blocks.REDSTONE_BLOCK.defaultBlockState(), 3);
        tick(1);
        // The reader then shows the team's colour as a label drawn in that colour.
        assertEquals(0xCC2211, levelTexts().get("\u2588 #CC2211"));
    }

    @Test
    void clockFaceShowsItsTimeGreenWhileRunningAndGreyWhenStopped() {
        BlockPos pos = setUp(ModBlocks.DIGITAL_CLOCK.get(), ItemStack.EMPTY);
        use(pos, Direction.NORTH);
        // After the use the face reads 01:01 in grey, 0xA0A0A0.
        assertEquals(0xA0A0A0, levelTexts().get("01:01"));
        level().setBlock(pos.south(), Blocks.REDSTONE_BLOCK.defaultBlockState(), 3);
        // A redstone block to the south starts the clock; 21 ticks later it reads 01:00 in green,
        // 0x40FF40.
        tick(21);
        assertEquals(0x40FF40, levelTexts().get("01:00"));
    }

    @Test
    void regionOverlayOutlinesLinkedBlocksWhileAModItemIsHeld() {
        BlockPos pos = setUp(ModBlocks.MOB_TARGET.get(), ItemStack.EMPTY);
        ((LinkedBlockEntity) be(pos)).setLinkColor(0x13579B);
        tick(1);
        // Vertices are picked by their RGB alone, so the test's link colour marks them whatever
        // their alpha.
        Predicate<MultiBufferSource.Vertex> ours = v -> (v.color() & 0xFFFFFF) == 0x13579B;
        assertEquals(0, renderLevel().vertices(RenderType.lines()).stream().filter(ours).count());
        launcher().player.setItemInHand(InteractionHand.MAIN_HAND, inator());
        tick(1);
        // With the configuration tool held the linked block is outlined: 12 box edges give 24
        // vertices.
        assertEquals(24, renderLevel().vertices(RenderType.lines()).stream().filter(ours).count());

        level().setBlock(pos.east(2), ModBlocks.TEAM_SPAWN.get().defaultBlockState(), 3);
        ((LinkedBlockEntity) be(pos.east(2))).setLinkColor(0x13579B);
        tick(1);
        List<MultiBufferSource.Vertex> lines = renderLevel().vertices(RenderType.lines());
        // A team spawn of the same colour adds its own 24 outline vertices and six more for its
        // three-line arrow.
        assertEquals(24 + 24 + 6, lines.stream().filter(ours).count(), "the spawn's glyph box and its three-line arrow");
        assertNormalsRunAlongTheirLines(lines);
    }

    @Test
    void itemsAndBlocksAreTintedByTheirColourOrPower() {
        ItemStack comparator = new ItemStack(ModItems.COMPARATORS.get(DustType.TEAMSTONE).get());
        comparator.set(ModDataComponents.LINK_COLOR.get(), 0x123456);
        ItemStack brush = new ItemStack(ModItems.PAINTBRUSH.get());
        PaintbrushItem.setCurrentColor(brush, 0xABCDEF);
        // Item colours come back with full alpha: the comparator's link colour, the brush's colour
        // on tint layer 1, and plain white on layer 0.
        assertEquals(List.of(0xFF123456, 0xFFABCDEF, 0xFFFFFFFF), List.of(mc().getItemColors().getColor(comparator, 0),
                mc().getItemColors().getColor(brush, 1), mc().getItemColors().getColor(brush, 0)));

        BlockPos pos = setUp(ModBlocks.TEAM_EMITTER.get(), brush);
        use(pos, Direction.UP);
        // Using the brush paints the emitter with the brush's colour, 0xABCDEF.
        assertEquals(0xABCDEF, mc().getBlockColors().getColor(mc().level.getBlockState(pos), mc().level, pos, 0));
        // Exactly that block's region is marked for redraw, so the new tint shows without other
        // changes.
        assertTrue(mc().levelRenderer.dirtyRegions().contains(new LevelRenderer.DirtyRegion(pos.getX(), pos.getY(),
                pos.getZ(), pos.getX(), pos.getY(), pos.getZ())));

        BlockPos wire = pos.north();
        level().setBlock(wire.below(), Blocks.STONE.defaultBlockState(), 3);
        level().setBlock(wire, ModBlocks.WIRES.get(DustType.PLAYERSTONE).get().defaultBlockState(), 3);
        tick(1);
        int unpowered = mc().getBlockColors().getColor(mc().level.getBlockState(wire), mc().level, wire, 0);
        level().setBlock(wire.north(), Blocks.REDSTONE_BLOCK.defaultBlockState(), 3);
        tick(1);
        // The wire's tint follows its power: shade 0 before the redstone block is placed and shade
        // 15 beside it.
        assertEquals(List.of(ContextWireBlock.shadedColor(DustType.PLAYERSTONE, 0), ContextWireBlock.shadedColor(DustType.PLAYERSTONE, 15)),
                List.of(unpowered, mc().getBlockColors().getColor(mc().level.getBlockState(wire), mc().level, wire, 0)));
    }
}
