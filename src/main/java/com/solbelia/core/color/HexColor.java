package com.solbelia.core.color;

import java.util.Locale;
import java.util.OptionalInt;

/**
 * Packed {@code 0xRRGGBB} colours: clamping, {@code #RRGGBB} text and HSV conversion. No alpha.
 */
public final class HexColor {
    public static final int MAX = 0xFFFFFF;

    private HexColor() {
    }

    /** Keeps only the 24 colour bits, so any int becomes a valid colour. */
    public static int clamp(int color) {
        return color & MAX;
    }

    /** Formats as {@code #RRGGBB}, upper case. */
    public static String format(int color) {
        // Clamped first, so bits above the colour never widen the text past six digits.
        return String.format(Locale.ROOT, "#%06X", clamp(color));
    }

    /** Reads {@code FF3B3B} or {@code #FF3B3B}; empty when the text is not six hex digits. */
    public static OptionalInt parse(String text) {
        String hex = text.strip();
        if (hex.startsWith("#")) {
            hex = hex.substring(1);
        }
        if (hex.length() != 6) {
            return OptionalInt.empty();
        }
        // Each digit is checked, since parseInt alone would also take a leading sign.
        for (int i = 0; i < hex.length(); i++) {
            if (Character.digit(hex.charAt(i), 16) < 0) {
                return OptionalInt.empty();
            }
        }
        return OptionalInt.of(Integer.parseInt(hex, 16));
    }

    public static int red(int color) {
        return (color >> 16) & 0xFF;
    }

    public static int green(int color) {
        return (color >> 8) & 0xFF;
    }

    public static int blue(int color) {
        return color & 0xFF;
    }

    /** Packs channels, each clamped into 0..255. */
    public static int fromRgb(int red, int green, int blue) {
        return channel(red) << 16 | channel(green) << 8 | channel(blue);
    }

    /** Hue, saturation and value, each 0..1. */
    public static float[] toHsv(int color) {
        float r = red(color) / 255f;
        float g = green(color) / 255f;
        float b = blue(color) / 255f;
        float max = Math.max(r, Math.max(g, b));
        float delta = max - Math.min(r, Math.min(g, b));
        // A grey has no hue; it is reported as 0.
        float hue = 0f;
        if (delta > 0f) {
            if (max == r) {
                hue = ((g - b) / delta) / 6f;
            } else if (max == g) {
                hue = ((b - r) / delta + 2f) / 6f;
            } else {
                hue = ((r - g) / delta + 4f) / 6f;
            }
            // Red's sector straddles 0, so magenta-ish reds come out negative.
            if (hue < 0f) {
                hue += 1f;
            }
        }
        return new float[] {hue, max == 0f ? 0f : delta / max, max};
    }

    /** The inverse of {@link #toHsv}; a hue of 1 wraps to 0. */
    public static int fromHsv(float hue, float saturation, float value) {
        float h = (hue - (float) Math.floor(hue)) * 6f;
        float s = Math.max(0f, Math.min(1f, saturation));
        float v = Math.max(0f, Math.min(1f, value));
        // The modulo catches h rounding up to exactly 6.
        int sector = (int) h % 6;
        float f = h - (int) h;
        float p = v * (1f - s);
        float q = v * (1f - s * f);
        float t = v * (1f - s * (1f - f));
        return switch (sector) {
            case 0 -> rgb(v, t, p);
            case 1 -> rgb(q, v, p);
            case 2 -> rgb(p, v, t);
            case 3 -> rgb(p, q, v);
            case 4 -> rgb(t, p, v);
            default -> rgb(v, p, q);
        };
    }

    private static int rgb(float r, float g, float b) {
        return fromRgb(Math.round(r * 255f), Math.round(g * 255f), Math.round(b * 255f));
    }

    private static int channel(int value) {
        return Math.max(0, Math.min(255, value));
    }
}
