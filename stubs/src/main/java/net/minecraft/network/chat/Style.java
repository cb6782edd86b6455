// Stand-in for Minecraft's Style: colour, text formats and click event of a chat text; unset parts inherit.
package net.minecraft.network.chat;

import java.util.Objects;
import java.util.StringJoiner;

import net.minecraft.ChatFormatting;

/**
 * Minecraft's Style also carries a hover event, insertion text and font, which this stub lacks, so
 * equality, applyTo and the EMPTY check here compare only the colour, the five formats and the
 * click event.
 */
public final class Style {
    public static final Style EMPTY = new Style(null, null, null, null, null, null, null);

    private final TextColor color;
    private final Boolean bold;
    private final Boolean italic;
    private final Boolean underlined;
    private final Boolean strikethrough;
    private final Boolean obfuscated;
    private final ClickEvent clickEvent;

    private Style(TextColor color, Boolean bold, Boolean italic, Boolean underlined, Boolean strikethrough,
                  Boolean obfuscated, ClickEvent clickEvent) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.strikethrough = strikethrough;
        this.obfuscated = obfuscated;
        this.clickEvent = clickEvent;
    }

    private static Style of(TextColor color, Boolean bold, Boolean italic, Boolean underlined,
                            Boolean strikethrough, Boolean obfuscated, ClickEvent clickEvent) {
        Style style = new Style(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent);
        return style.equals(EMPTY) ? EMPTY : style;
    }

    public TextColor getColor() {
        return color;
    }

    public boolean isBold() {
        return bold == Boolean.TRUE;
    }

    public boolean isItalic() {
        return italic == Boolean.TRUE;
    }

    public boolean isUnderlined() {
        return underlined == Boolean.TRUE;
    }

    public boolean isStrikethrough() {
        return strikethrough == Boolean.TRUE;
    }

    public boolean isObfuscated() {
        return obfuscated == Boolean.TRUE;
    }

    public boolean isEmpty() {
        return this == EMPTY;
    }

    public Style withColor(TextColor color) {
        return of(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent);
    }

    public Style withColor(ChatFormatting format) {
        return withColor(format == null ? null : TextColor.fromLegacyFormat(format));
    }

    public Style withBold(Boolean bold) {
        return of(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent);
    }

    public Style withItalic(Boolean italic) {
        return of(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent);
    }

    public Style withStrikethrough(Boolean strikethrough) {
        return of(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent);
    }

    public Style withObfuscated(Boolean obfuscated) {
        return of(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent);
    }

    public Style withUnderlined(Boolean underlined) {
        return of(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent);
    }

    public Style withClickEvent(ClickEvent clickEvent) {
        return of(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent);
    }

    public Style applyFormat(ChatFormatting format) {
        TextColor color = this.color;
        Boolean bold = this.bold;
        Boolean italic = this.italic;
        Boolean underlined = this.underlined;
        Boolean strikethrough = this.strikethrough;
        Boolean obfuscated = this.obfuscated;
        switch (format) {
            case OBFUSCATED -> obfuscated = true;
            case BOLD -> bold = true;
            case STRIKETHROUGH -> strikethrough = true;
            case UNDERLINE -> underlined = true;
            case ITALIC -> italic = true;
            case RESET -> {
                return EMPTY;
            }
            default -> color = TextColor.fromLegacyFormat(format);
        }
        return of(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent);
    }

    /** This style laid over the parent: what this one leaves unset comes from the parent. */
    public Style applyTo(Style parent) {
        if (this == EMPTY) {
            return parent;
        }
        if (parent == EMPTY) {
            return this;
        }
        return of(color != null ? color : parent.color,
                bold != null ? bold : parent.bold,
                italic != null ? italic : parent.italic,
                underlined != null ? underlined : parent.underlined,
                strikethrough != null ? strikethrough : parent.strikethrough,
                obfuscated != null ? obfuscated : parent.obfuscated,
                clickEvent != null ? clickEvent : parent.clickEvent);
    }

    @Override
    public boolean equals(Object other) {
        return this == other || other instanceof Style that
                && Objects.equals(color, that.color) && Objects.equals(bold, that.bold)
                && Objects.equals(italic, that.italic) && Objects.equals(underlined, that.underlined)
                && Objects.equals(strikethrough, that.strikethrough) && Objects.equals(obfuscated, that.obfuscated)
                && Objects.equals(clickEvent, that.clickEvent);
    }

    @Override
    public int hashCode() {
        return Objects.hash(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent);
    }

    @Override
    public String toString() {
        StringJoiner out = new StringJoiner(",", "{", "}");
        if (color != null) out.add("color=" + color);
        if (bold != null) out.add("bold=" + bold);
        if (italic != null) out.add("italic=" + italic);
        if (underlined != null) out.add("underlined=" + underlined);
        if (strikethrough != null) out.add("strikethrough=" + strikethrough);
        if (obfuscated != null) out.add("obfuscated=" + obfuscated);
        if (clickEvent != null) out.add("clickEvent=" + clickEvent);
        return out.toString();
    }
}
