// Stand-in for Minecraft's Font: text widths (every character the same width), trimming by width, and
// text drawing, which records the text in a recording buffer source instead of drawing glyphs.
package net.minecraft.client.gui;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.FormattedText;

import org.joml.Matrix4f;

public class Font {
    public final int lineHeight = 9;
    private static final int CHAR_WIDTH = 6;

    // Stand-in constructor: the real one takes the font sets.
    public Font() {
    }

    public int width(String text) {
        return text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    public int width(FormattedText text) {
        return width(text.getString());
    }

    public String plainSubstrByWidth(String text, int maxWidth) {
        int chars = Math.max(0, maxWidth / CHAR_WIDTH);
        return chars >= text.codePointCount(0, text.length()) ? text : text.substring(0, text.offsetByCodePoints(0, chars));
    }

    public int drawInBatch(String text, float x, float y, int color, boolean dropShadow, Matrix4f pose,
            MultiBufferSource bufferSource, Font.DisplayMode displayMode, int backgroundColor, int packedLightCoords) {
        if (bufferSource instanceof MultiBufferSource.BufferSource recording) {
            recording.recordText(new MultiBufferSource.DrawnText(text, x, y, color, dropShadow, displayMode,
                    packedLightCoords, new Matrix4f(pose)));
        }
        return (int) x + width(text) + (dropShadow ? 1 : 0);
    }

    public enum DisplayMode {
        NORMAL,
        SEE_THROUGH,
        POLYGON_OFFSET
    }
}
