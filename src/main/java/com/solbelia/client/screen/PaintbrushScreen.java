/*
 * Lets the player pick the colour of the paintbrush held in a given hand, and browse or edit a
 * client-side palette library. The saturation/value square, hue slider, hex field and three RGB
 * sliders all send their edits into setColour. It stores the clamped colour and pushes it back
 * into the other controls. Hue, saturation and value are kept in their own fields beside the
 * packed colour, so the square and hue slider keep their positions instead of being rebuilt from
 * rounded RGB. Palette loads and unloads go to the server at once. The chosen colour goes to the
 * server only in onClose.
 */
package com.solbelia.client.screen;

import com.solbelia.client.palette.PaletteLibrary;
import com.solbelia.client.screen.widget.ColorSquareWidget;
import com.solbelia.client.screen.widget.HueSliderWidget;
import com.solbelia.core.color.HexColor;
import com.solbelia.core.color.Palette;
import com.solbelia.item.PaintbrushItem;
import com.solbelia.net.LoadPalettePacket;
import com.solbelia.net.SetPaintbrushColorPacket;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The paintbrush colour picker: a square colour plane, hue slider, hex and
 * RGB entry fields, and named palettes with swatches and a label field.
 */
public class PaintbrushScreen extends Screen {
    private static final int PANEL_WIDTH = 268;
    private static final int PANEL_HEIGHT = 208;
    private static final int SQUARE_SIZE = 96;
    private static final int SWATCH_SIZE = 14;
    private static final int MAX_SWATCHES = 16;

    private final ItemStack stack;
    private final InteractionHand hand;
    /**
     * Packed RGB colour shown by every control; setColour compares against it to stop update loops
     * between controls.
     */
    private int colour;
    private float hue;
    private float saturation;
    private float value;
    /**
     * Index into PaletteLibrary.palettes(), or -1 for no selection; it can go stale when the
     * library changes, so every reader bounds-checks it first.
     */
    private int librarySelection = -1;

    private ColorSquareWidget square;
    private HueSliderWidget hueSlider;
    private EditBox hexField;
    private EditBox labelField;
    private RgbSliderWidget redSlider;
    private RgbSliderWidget greenSlider;
    private RgbSliderWidget blueSlider;
    private Button paletteCycleButton;

    /**
     * Top-left corner of the centred panel, set in init and shared by render and mouseClicked for
     * layout and swatch hit tests.
     */
    private int left;
    private int top;

    public PaintbrushScreen(ItemStack stack, InteractionHand hand) {
        super(Component.translatable("minigames_rewired.screen.paintbrush.title"));
        this.stack = stack;
        this.hand = hand;
        // The starting colour is split into HSV here so init can place the square and hue slider
        // before any user input.
        this.colour = PaintbrushItem.currentColor(stack);
        float[] hsv = HexColor.toHsv(colour);
        this.hue = hsv[0];
        this.saturation = hsv[1];
        this.value = hsv[2];

        // Preselects the library palette whose name matches the one stored on the brush; the first
        // match wins, and with no match the selection stays -1. The return only ends the lambda.
        PaintbrushItem.palette(stack).ifPresent(loaded -> {
            List<Palette> library = PaletteLibrary.palettes();
            for (int i = 0; i < library.size(); i++) {
                if (library.get(i).name().equals(loaded.name())) {
                    this.librarySelection = i;
                    return;
                }
            }
        });
    }

    @Override
    protected void init() {
        // init runs again on resize and rebuilds every widget from the stored colour and HSV
        // fields, so the picked colour survives.
        this.left = (this.width - PANEL_WIDTH) / 2;
        this.top = (this.height - PANEL_HEIGHT) / 2;

        int pickerX = this.left + 12;
        int pickerY = this.top + 24;
        this.square = addRenderableWidget(new ColorSquareWidget(pickerX, pickerY, SQUARE_SIZE,
                (sat, val) -> {
                    this.saturation = sat;
                    this.value = val;
                    setColour(HexColor.fromHsv(this.hue, this.saturation, this.value), false);
                }));
        this.square.setHue(this.hue);
        this.square.setSaturationValue(this.saturation, this.value);

        this.hueSlider = addRenderableWidget(new HueSliderWidget(
                pickerX + SQUARE_SIZE + 10, pickerY, 12, SQUARE_SIZE,
                newHue -> {
                    // The square is given the new hue too, so its gradient follows the slider.
                    this.hue = newHue;
                    this.square.setHue(this.hue);
                    setColour(HexColor.fromHsv(this.hue, this.saturation, this.value), false);
                }));
        this.hueSlider.setHue(this.hue);

        // rightX is left + 12 + 96 + 34 = left + 142, so rightWidth is 268 - 142 - 12 = 114, which
        // keeps a 12 px right margin.
        int rightX = pickerX + SQUARE_SIZE + 34;
        int rightWidth = PANEL_WIDTH - (rightX - this.left) - 12;

        this.hexField = addRenderableWidget(new EditBox(
                this.font, rightX, pickerY, rightWidth, 18,
                Component.translatable("minigames_rewired.screen.paintbrush.hex")));
        this.hexField.setMaxLength(7);
        this.hexField.setValue(HexColor.format(this.colour));
        // Runs on every edit: text that fails to parse turns red and leaves the colour unchanged.
        // Parsed text passes true, so the square and hue slider move to match.
        this.hexField.setResponder(text -> {
            java.util.OptionalInt parsed = HexColor.parse(text);
            this.hexField.setTextColor(parsed.isPresent() ? EditBox.DEFAULT_TEXT_COLOR : 0xFF5555);
            parsed.ifPresent(parsedColour -> setColour(parsedColour, true));
        });

        // Each slider combines its new value with the other two sliders' current values; the
        // lambdas read the sibling fields only when fired, after all three exist.
        this.redSlider = addRenderableWidget(new RgbSliderWidget(
                rightX, pickerY + 26, rightWidth, 16, "R", HexColor.red(this.colour),
                v -> setColour(HexColor.fromRgb(v, this.greenSlider.channelValue(), this.blueSlider.channelValue()), true)));
        this.greenSlider = addRenderableWidget(new RgbSliderWidget(
                rightX, pickerY + 46, rightWidth, 16, "G", HexColor.green(this.colour),
                v -> setColour(HexColor.fromRgb(this.redSlider.channelValue(), v, this.blueSlider.channelValue()), true)));
        this.blueSlider = addRenderableWidget(new RgbSliderWidget(
                rightX, pickerY + 66, rightWidth, 16, "B", HexColor.blue(this.colour),
                v -> setColour(HexColor.fromRgb(this.redSlider.channelValue(), this.greenSlider.channelValue(), v), true)));

        initPaletteSection();
    }

    /**
     * Lays out the palette controls below the picker: a cycle button and label field at top + 138.
     * Four 60 px buttons sit 64 px apart at top + 184, at x offsets 12, 76, 140 and 204. The
     * unload button sits under them at top + 206.
     */
    private void initPaletteSection() {
        int sectionY = this.top + 138;
        int buttonWidth = 60;
        int gap = 4;

        this.paletteCycleButton = addRenderableWidget(Button.builder(
                        selectedPaletteName(), button -> cycleLibrarySelection())
                .bounds(this.left + 12, sectionY, 120, 18).build());
        this.labelField = addRenderableWidget(new EditBox(
                this.font, this.left + 138, sectionY, 118, 18,
                Component.translatable("minigames_rewired.screen.paintbrush.label")));
        // The label text is used both as the base name for a new palette and as the label of an
        // added colour.
        this.labelField.setMaxLength(32);
        this.labelField.setHint(Component.translatable("minigames_rewired.screen.paintbrush.label"));

        int row = sectionY + 46;
        addRenderableWidget(Button.builder(
                        Component.translatable("minigames_rewired.screen.paintbrush.new_palette"),
                        button -> createPalette())
                .bounds(this.left + 12, row, buttonWidth, 18).build());
        addRenderableWidget(Button.builder(
                        Component.translatable("minigames_rewired.screen.paintbrush.add_color"),
                        button -> addColourToSelected())
                .bounds(this.left + 12 + buttonWidth + gap, row, buttonWidth, 18).build());
        addRenderableWidget(Button.builder(
                        Component.translatable("minigames_rewired.screen.paintbrush.load"),
                        button -> loadSelected())
                .bounds(this.left + 12 + 2 * (buttonWidth + gap), row, buttonWidth, 18).build());
        addRenderableWidget(Button.builder(
                        Component.translatable("minigames_rewired.screen.paintbrush.delete"),
                        button -> deleteSelected())
                .bounds(this.left + 12 + 3 * (buttonWidth + gap), row, buttonWidth, 18).build());
        addRenderableWidget(Button.builder(
                        Component.translatable("minigames_rewired.screen.paintbrush.unload"),
                        button -> unloadPalette())
                .bounds(this.left + 12, row + 22, buttonWidth, 18).build());
    }

    /**
     * Shows the palette's name and entry count, for example "Warm (5)", or the translated none
     * text when the selection is out of range.
     */
    private Component selectedPaletteName() {
        List<Palette> library = PaletteLibrary.palettes();
        if (this.librarySelection < 0 || this.librarySelection >= library.size()) {
            return Component.translatable("minigames_rewired.screen.paintbrush.palette_none");
        }
        Palette palette = library.get(this.librarySelection);
        return Component.literal(palette.name() + " (" + palette.size() + ")");
    }

    /**
     * Steps through -1, 0 .. n-1 and back to -1; with two palettes the sequence is -1, 0, 1, -1,
     * and an empty library forces -1.
     */
    private void cycleLibrarySelection() {
        List<Palette> library = PaletteLibrary.palettes();
        if (library.isEmpty()) {
            this.librarySelection = -1;
        } else {
            this.librarySelection = this.librarySelection + 1 >= library.size() ? -1 : this.librarySelection + 1;
        }
        this.paletteCycleButton.setMessage(selectedPaletteName());
    }

    private java.util.Optional<Palette> selectedPalette() {
        List<Palette> library = PaletteLibrary.palettes();
        return this.librarySelection >= 0 && this.librarySelection < library.size()
                ? java.util.Optional.of(library.get(this.librarySelection))
                : java.util.Optional.empty();
    }

    /**
     * A blank label falls back to "Palette". The selection is found again with indexOf, which
     * gives -1, meaning nothing selected, if the library list holds no equal palette.
     */
    private void createPalette() {
        String base = this.labelField.getValue().isBlank() ? "Palette" : this.labelField.getValue();
        Palette created = new Palette(PaletteLibrary.uniqueName(base), List.of());
        PaletteLibrary.put(created);
        this.librarySelection = PaletteLibrary.palettes().indexOf(created);
        this.labelField.setValue("");
        this.paletteCycleButton.setMessage(selectedPaletteName());
    }

    /**
     * Builds a new Palette from a copy of the entries plus one, labelled with the label field or
     * else the formatted hex colour, and looks up the index again after put.
     */
    private void addColourToSelected() {
        selectedPalette().ifPresent(palette -> {
            String label = this.labelField.getValue().isBlank()
                    ? HexColor.format(this.colour) : this.labelField.getValue();
            java.util.ArrayList<com.solbelia.core.color.PaletteEntry> entries = new java.util.ArrayList<>(palette.entries());
            entries.add(new com.solbelia.core.color.PaletteEntry(label, this.colour));
            Palette updated = new Palette(palette.name(), entries);
            PaletteLibrary.put(updated);
            this.librarySelection = PaletteLibrary.palettes().indexOf(updated);
            this.labelField.setValue("");
            this.paletteCycleButton.setMessage(selectedPaletteName());
        });
    }

    /**
     * Sends the palette to the server for this hand and, when the palette has a first colour,
     * shows it locally; an empty palette leaves the colour as it is.
     */
    private void loadSelected() {
        selectedPalette().ifPresent(palette -> {
            PacketDistributor.sendToServer(new LoadPalettePacket(java.util.Optional.of(palette), isOffHand()));
            palette.colorAt(0).ifPresent(colour -> setColour(colour, true));
        });
    }

    private void unloadPalette() {
        // An empty Optional asks the server to clear the palette from the brush in this hand.
        PacketDistributor.sendToServer(new LoadPalettePacket(java.util.Optional.empty(), isOffHand()));
    }

    private boolean isOffHand() {
        return this.hand == InteractionHand.OFF_HAND;
    }

    /**
     * Removes by name and clears the selection, since the old index may now point at another
     * palette.
     */
    private void deleteSelected() {
        selectedPalette().ifPresent(palette -> {
            PaletteLibrary.remove(palette.name());
            this.librarySelection = -1;
            this.paletteCycleButton.setMessage(selectedPaletteName());
        });
    }

    /**
     * Central update path: clamps the colour, stores it and refreshes the other controls. The
     * early return on an unchanged colour also ends the loops in which a control's update calls
     * back in here.
     */
    private void setColour(int newColour, boolean syncPickerFromColour) {
        int clamped = HexColor.clamp(newColour);
        if (clamped == this.colour) {
            return;
        }
        this.colour = clamped;

        // Only sources that set a whole colour (hex text, RGB sliders, swatches, palette load)
        // pass true; the square and hue slider already hold their HSV.
        if (syncPickerFromColour) {
            float[] hsv = HexColor.toHsv(this.colour);
            this.hue = hsv[0];
            this.saturation = hsv[1];
            this.value = hsv[2];
            this.square.setHue(this.hue);
            this.square.setSaturationValue(this.saturation, this.value);
            this.hueSlider.setHue(this.hue);
        }

        // The hex text is rewritten only when it does not already parse to this colour, so text
        // being typed that already means this colour is left as typed.
        if (HexColor.parse(this.hexField.getValue()).orElse(-1) != this.colour) {
            this.hexField.setValue(HexColor.format(this.colour));
        }
        // setChannelValue moves the sliders without firing their callbacks, so this does not
        // re-enter setColour.
        this.redSlider.setChannelValue(HexColor.red(this.colour));
        this.greenSlider.setChannelValue(HexColor.green(this.colour));
        this.blueSlider.setChannelValue(HexColor.blue(this.colour));
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Draw order: dimmed background, then the panel, then the widgets, then the preview and
        // swatches on top. The widgets are drawn here rather than by super.render, which would
        // draw the background again over the panel.
        renderBackground(graphics, mouseX, mouseY, partialTick);
        // Semi-opaque dark panel with a grey outline, drawn before the widgets so it sits behind
        // them.
        graphics.fill(this.left, this.top, this.left + PANEL_WIDTH, this.top + PANEL_HEIGHT, 0xE0101010);
        graphics.renderOutline(this.left, this.top, PANEL_WIDTH, PANEL_HEIGHT, 0xFF505050);
        graphics.drawString(this.font, this.title, this.left + 12, this.top + 10, 0xFFFFFF, false);
        for (Renderable widget : this.renderables) {
            widget.render(graphics, mouseX, mouseY, partialTick);
        }

        // Colour preview next to the title.
        int previewX = this.left + PANEL_WIDTH - 30;
        // ORing in 0xFF000000 makes the preview fully opaque whatever the colour's alpha bits
        // hold.
        graphics.fill(previewX, this.top + 7, previewX + 18, this.top + 19, 0xFF000000 | this.colour);
        graphics.renderOutline(previewX - 1, this.top + 6, 20, 14, 0xFF000000);

        graphics.drawString(this.font,
                Component.translatable("minigames_rewired.screen.paintbrush.palettes"),
                this.left + 12, this.top + 126, 0xA0A0A0, false);

        // Swatches are drawn last so their tooltips appear over every widget.
        renderSwatches(graphics, mouseX, mouseY);
    }

    /**
     * Draws up to 16 swatches in a row at top + 160, each 14 px with a 16 px step; swatch 3 starts
     * at left + 60. The swatch equal to the current colour gets a white outline. With 20 entries,
     * "+4" is drawn after the last swatch, at left + 268.
     */
    private void renderSwatches(GuiGraphics graphics, int mouseX, int mouseY) {
        java.util.Optional<Palette> palette = selectedPalette();
        if (palette.isEmpty()) {
            return;
        }
        List<com.solbelia.core.color.PaletteEntry> entries = palette.get().entries();
        int y = this.top + 160;
        int count = Math.min(entries.size(), MAX_SWATCHES);
        for (int i = 0; i < count; i++) {
            int x = this.left + 12 + i * (SWATCH_SIZE + 2);
            com.solbelia.core.color.PaletteEntry entry = entries.get(i);
            graphics.fill(x, y, x + SWATCH_SIZE, y + SWATCH_SIZE, 0xFF000000 | entry.color());
            graphics.renderOutline(x, y, SWATCH_SIZE, SWATCH_SIZE,
                    entry.color() == this.colour ? 0xFFFFFFFF : 0xFF000000);
            if (mouseX >= x && mouseX < x + SWATCH_SIZE && mouseY >= y && mouseY < y + SWATCH_SIZE) {
                graphics.renderTooltip(this.font, Component.literal(entry.label() + " " + HexColor.format(entry.color())), mouseX, mouseY);
            }
        }
        if (entries.size() > MAX_SWATCHES) {
            graphics.drawString(this.font, "+" + (entries.size() - MAX_SWATCHES),
                    this.left + 12 + count * (SWATCH_SIZE + 2), y + 3, 0xA0A0A0, false);
        }
    }

    /**
     * Repeats the swatch geometry from renderSwatches, and the two must change together. A click
     * with any mouse button on a swatch picks its colour and is consumed; other clicks reach the
     * widgets.
     */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        java.util.Optional<Palette> palette = selectedPalette();
        if (palette.isPresent()) {
            int y = this.top + 160;
            List<com.solbelia.core.color.PaletteEntry> entries = palette.get().entries();
            int count = Math.min(entries.size(), MAX_SWATCHES);
            for (int i = 0; i < count; i++) {
                int x = this.left + 12 + i * (SWATCH_SIZE + 2);
                if (mouseX >= x && mouseX < x + SWATCH_SIZE && mouseY >= y && mouseY < y + SWATCH_SIZE) {
                    setColour(entries.get(i).color(), true);
                    return true;
                }
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public void onClose() {
        // Sends the final colour to the server for this hand before closing; this is the only
        // place the colour leaves the client.
        PacketDistributor.sendToServer(new SetPaintbrushColorPacket(this.colour, isOffHand()));
        super.onClose();
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running while the picker is open.
        return false;
    }
}
