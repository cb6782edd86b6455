// Stand-in for Minecraft's EditBox: a one-line text field with cursor and selection, max length,
// filter, responder, editable flag, text colours, hint and suggestion.
package net.minecraft.client.gui.components;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

public class EditBox extends AbstractWidget implements Renderable {
    public static final int DEFAULT_TEXT_COLOR = 0xE0E0E0;
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private boolean isEditable = true;
    private int displayPos;
    private int cursorPos;
    private int highlightPos;
    private int textColor = DEFAULT_TEXT_COLOR;
    private int textColorUneditable = 0x707070;
    @Nullable
    private String suggestion;
    @Nullable
    private Consumer<String> responder;
    private Predicate<String> filter = Objects::nonNull;
    @Nullable
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public void setValue(String text) {
        if (filter.test(text)) {
            value = text.length() > maxLength ? text.substring(0, maxLength) : text;
            moveCursorToEnd(false);
            setHighlightPos(cursorPos);
            onValueChange(text);
        }
    }

    public String getValue() {
        return value;
    }

    public void setFilter(Predicate<String> validator) {
        this.filter = validator;
    }

    public void insertText(String textToWrite) {
        int start = Math.min(cursorPos, highlightPos);
        int end = Math.max(cursorPos, highlightPos);
        int room = maxLength - value.length() + (end - start);
        if (room <= 0) {
            return;
        }
        String text = filterText(textToWrite);
        int length = text.length();
        if (room < length) {
            if (Character.isHighSurrogate(text.charAt(room - 1))) {
                room--;
            }
            text = text.substring(0, room);
            length = room;
        }
        String next = new StringBuilder(value).replace(start, end, text).toString();
        if (filter.test(next)) {
            value = next;
            setCursorPosition(start + length);
            setHighlightPos(cursorPos);
            onValueChange(value);
        }
    }

    private static String filterText(String text) {
        StringBuilder out = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (isAllowedChatCharacter(c)) {
                out.append(c);
            }
        }
        return out.toString();
    }

    private static boolean isAllowedChatCharacter(char c) {
        return c != '\u00a7' && c >= ' ' && c != 127;
    }

    private void onValueChange(String newText) {
        if (responder != null) {
            responder.accept(newText);
        }
    }

    private void deleteText(int count) {
        if (Screen.hasControlDown()) {
            deleteCharsToPos(getWordPosition(count));
        } else {
            // This deletes char units, so one Backspace removes half a surrogate pair; Minecraft
            // deletes by code points.
            deleteCharsToPos(cursorPos + count);
        }
    }

    public void deleteCharsToPos(int pos) {
        if (value.isEmpty()) {
            return;
        }
        if (highlightPos != cursorPos) {
            insertText("");
            return;
        }
        int start = Math.max(0, Math.min(pos, cursorPos));
        int end = Math.min(value.length(), Math.max(pos, cursorPos));
        if (start != end) {
            String next = new StringBuilder(value).delete(start, end).toString();
            if (filter.test(next)) {
                value = next;
                moveCursorTo(start, false);
                onValueChange(value);
            }
        }
    }

    public int getWordPosition(int numWords) {
        int pos = cursorPos;
        boolean back = numWords < 0;
        for (int i = 0; i < Math.abs(numWords); i++) {
            if (!back) {
                int space = value.indexOf(' ', pos);
                pos = space == -1 ? value.length() : space;
                while (pos < value.length() && value.charAt(pos) == ' ') {
                    pos++;
                }
            } else {
                while (pos > 0 && value.charAt(pos - 1) == ' ') {
                    pos--;
                }
                while (pos > 0 && value.charAt(pos - 1) != ' ') {
                    pos--;
                }
            }
        }
        return pos;
    }

    public void moveCursor(int delta, boolean select) {
        // This steps by char units, so a surrogate pair takes two steps; Minecraft moves the
        // cursor by code points.
        moveCursorTo(cursorPos + delta, select);
    }

    public void moveCursorTo(int pos, boolean select) {
        setCursorPosition(pos);
        if (!select) {
            setHighlightPos(cursorPos);
        }
    }

    public void setCursorPosition(int pos) {
        cursorPos = Math.max(0, Math.min(value.length(), pos));
        scrollTo(cursorPos);
    }

    public void moveCursorToStart(boolean select) {
        moveCursorTo(0, select);
    }

    public void moveCursorToEnd(boolean select) {
        moveCursorTo(value.length(), select);
    }

    public void setHighlightPos(int pos) {
        highlightPos = Math.max(0, Math.min(value.length(), pos));
        scrollTo(highlightPos);
    }

    private void scrollTo(int pos) {
        displayPos = Math.min(displayPos, value.length());
        int inner = getInnerWidth();
        String shown = font.plainSubstrByWidth(value.substring(displayPos), inner);
        int shownEnd = displayPos + shown.length();
        if (pos == displayPos) {
            displayPos -= font.plainSubstrByWidth(new StringBuilder(value.substring(0, displayPos)).reverse().toString(),
                    inner).length();
        }
        if (pos > shownEnd) {
            displayPos += pos - shownEnd;
        } else if (pos <= displayPos) {
            displayPos -= displayPos - pos;
        }
        displayPos = Math.max(0, Math.min(displayPos, value.length()));
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!canConsumeInput()) {
            return false;
        }
        boolean select = Screen.hasShiftDown();
        switch (keyCode) {
            // Minecraft also handles Ctrl+A, Ctrl+C, Ctrl+V and Ctrl+X for select all, copy, paste
            // and cut; this stub has no such shortcuts.
            case GLFW.GLFW_KEY_BACKSPACE -> deleteText(-1);
            case GLFW.GLFW_KEY_DELETE -> deleteText(1);
            case GLFW.GLFW_KEY_RIGHT -> {
                if (Screen.hasControlDown()) {
                    moveCursorTo(getWordPosition(1), select);
                } else {
                    moveCursor(1, select);
                }
            }
            case GLFW.GLFW_KEY_LEFT -> {
                if (Screen.hasControlDown()) {
                    moveCursorTo(getWordPosition(-1), select);
                } else {
                    moveCursor(-1, select);
                }
            }
            case GLFW.GLFW_KEY_HOME -> moveCursorToStart(select);
            case GLFW.GLFW_KEY_END -> moveCursorToEnd(select);
            default -> {
                return false;
            }
        }
        return true;
    }

    public boolean canConsumeInput() {
        return visible && isFocused() && isEditable;
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        if (!canConsumeInput()) {
            return false;
        }
        if (isAllowedChatCharacter(codePoint)) {
            insertText(Character.toString(codePoint));
            return true;
        }
        return false;
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        // This always subtracts the 4-pixel border inset; Minecraft subtracts it only for a
        // bordered box, and this stub has no unbordered mode.
        int offset = (int) Math.floor(mouseX) - getX() - 4;
        String shown = font.plainSubstrByWidth(value.substring(displayPos), getInnerWidth());
        moveCursorTo(font.plainSubstrByWidth(shown, offset).length() + displayPos, Screen.hasShiftDown());
    }

    /**
     * No blinking cursor or selection highlight is drawn here, unlike Minecraft's EditBox.
     */
    @Override
    protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        guiGraphics.fill(getX(), getY(), getX() + width, getY() + height, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        guiGraphics.fill(getX() + 1, getY() + 1, getX() + width - 1, getY() + height - 1, 0xFF000000);
        int color = isEditable ? textColor : textColorUneditable;
        String shown = font.plainSubstrByWidth(value.substring(displayPos), getInnerWidth());
        int textX = getX() + 4;
        int textY = getY() + (height - 8) / 2;
        int end = textX;
        if (!shown.isEmpty()) {
            end = guiGraphics.drawString(font, shown, textX, textY, color);
        }
        if (hint != null && shown.isEmpty() && !isFocused()) {
            guiGraphics.drawString(font, hint, textX, textY, color);
        }
        if (suggestion != null && cursorPos == value.length()) {
            guiGraphics.drawString(font, suggestion, end - 1, textY, 0xFF808080);
        }
    }

    public void setMaxLength(int length) {
        maxLength = length;
        if (value.length() > length) {
            value = value.substring(0, length);
            onValueChange(value);
        }
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setEditable(boolean enabled) {
        isEditable = enabled;
    }

    public int getInnerWidth() {
        // This is always width minus 8; Minecraft uses the full width when the box is not
        // bordered.
        return width - 8;
    }

    public void setSuggestion(@Nullable String suggestion) {
        this.suggestion = suggestion;
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        output.add(NarratedElementType.TITLE, Component.translatable("narration.edit_box", getValue()));
    }
}
