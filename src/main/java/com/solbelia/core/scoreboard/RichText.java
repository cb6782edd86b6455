package com.solbelia.core.scoreboard;

import net.minecraft.core.HolderLookup;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;

/**
 * Parses authored text into a styled {@link Component}.
 *
 * <p>Text that looks like a JSON-serialized text component (the tellraw format) is parsed as one;
 * anything else is literal text.
 *
 * <p>Unparseable input falls back to literal text rather than throwing, so a half-typed line
 * does not break anything downstream.
 */
public final class RichText {

    private RichText() {}

    /** True when [raw] looks like a serialized component rather than plain text. */
    public static boolean looksLikeJson(String raw) {
        // Null and blank input count as plain text.
        if (raw == null) return false;
        String trimmed = raw.trim();
        if (trimmed.isEmpty()) return false;
        char first = trimmed.charAt(0);
        // Leading whitespace is ignored for detection, but the untrimmed text is what gets parsed.
        // A leading quote is parsed as a JSON string.
        return first == '{' || first == '[' || first == '"';
    }

    /**
     * Parses [raw] into a component, treating it as literal text when it is not valid JSON.
     *
     * <p>A null or empty string yields an empty component, so callers can append unconditionally.
     */
    public static Component parse(String raw, HolderLookup.Provider registries) {
        // Empty input returns an empty component without attempting a parse.
        if (raw == null || raw.isEmpty()) return Component.empty();
        if (looksLikeJson(raw)) {
            try {
                MutableComponent parsed = Component.Serializer.fromJson(raw, registries);
                // A null parse result also falls back to literal text.
                if (parsed != null) return parsed;
            } catch (RuntimeException ignored) {
                // Fall through to literal text below.
            }
        }
        // Text that fails to parse is shown verbatim, including its braces.
        return Component.literal(raw);
    }

    /**
     * Parses [raw] and applies [style] as the base, so a line's colour underlies any formatting
     * the JSON declares.
     */
    public static Component parseStyled(String raw, Style style, HolderLookup.Provider registries) {
        // The style sits on an empty parent so the parsed children inherit it, unless their own
        // JSON sets a style.
        return Component.empty().setStyle(style).append(parse(raw, registries));
    }
}
