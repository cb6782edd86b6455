// Stand-in for Minecraft's TranslatableContents: a lang key and arguments, filled into the English text.
package net.minecraft.network.chat.contents;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

public class TranslatableContents implements ComponentContents {
    public static final Object[] NO_ARGS = new Object[0];
    private static final Pattern FORMAT_PATTERN = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");

    private final String key;
    private final String fallback;
    private final Object[] args;

    public TranslatableContents(String key, String fallback, Object[] args) {
        this.key = key;
        this.fallback = fallback;
        this.args = args;
    }

    public String getKey() {
        return key;
    }

    public Object[] getArgs() {
        return args;
    }

    /** The text cut into literal pieces and arguments, resolved afresh each time from the lang table. */
    private List<FormattedText> decompose() {
        // Minecraft caches the decomposed parts and rebuilds them only when Language.getInstance()
        // returns a different language, while this stub decomposes again on every visit.
        Language language = Language.getInstance();
        if (!language.has(key) && fallback == null) {
            // Minecraft has no such branch: with no fallback it uses the key itself as the format,
            // so an unknown key without placeholders shows alone, with no bracketed arguments
            // after it.
            return untranslated();
        }
        String format = fallback == null ? language.getOrDefault(key) : language.getOrDefault(key, fallback);
        List<FormattedText> parts = new ArrayList<>();
        try {
            Matcher matcher = FORMAT_PATTERN.matcher(format);
            int next = 0;
            int position = 0;
            while (matcher.find(position)) {
                addLiteral(parts, format.substring(position, matcher.start()));
                String conversion = matcher.group(2);
                if ("%".equals(conversion) && matcher.end() - matcher.start() == 2) {
                    parts.add(FormattedText.of("%"));
                } else if ("s".equals(conversion)) {
                    String index = matcher.group(1);
                    parts.add(argument(index != null ? Integer.parseInt(index) - 1 : next++));
                } else {
                    throw new IllegalArgumentException("Unsupported format: " + matcher.group());
                }
                position = matcher.end();
            }
            addLiteral(parts, format.substring(position));
        } catch (IllegalArgumentException badFormat) {
            return List.of(FormattedText.of(format));
        }
        return parts;
    }

    /** No lang entry: the key, with the arguments in brackets so they stay visible. */
    private List<FormattedText> untranslated() {
        List<FormattedText> parts = new ArrayList<>();
        parts.add(FormattedText.of(key));
        if (args.length > 0) {
            parts.add(FormattedText.of("["));
            for (int i = 0; i < args.length; i++) {
                if (i > 0) {
                    parts.add(FormattedText.of(", "));
                }
                parts.add(argument(i));
            }
            parts.add(FormattedText.of("]"));
        }
        return parts;
    }

    private static void addLiteral(List<FormattedText> parts, String text) {
        if (text.indexOf('%') != -1) {
            throw new IllegalArgumentException("Stray percent in: " + text);
        }
        if (!text.isEmpty()) {
            parts.add(FormattedText.of(text));
        }
    }

    private FormattedText argument(int index) {
        if (index < 0 || index >= args.length) {
            throw new IllegalArgumentException("No argument " + index + " for " + key);
        }
        Object arg = args[index];
        return arg instanceof Component component ? component : FormattedText.of(String.valueOf(arg));
    }

    @Override
    public <T> Optional<T> visit(FormattedText.StyledContentConsumer<T> consumer, Style style) {
        for (FormattedText part : decompose()) {
            Optional<T> result = part.visit(consumer, style);
            if (result.isPresent()) {
                return result;
            }
        }
        return Optional.empty();
    }

    @Override
    public <T> Optional<T> visit(FormattedText.ContentConsumer<T> consumer) {
        for (FormattedText part : decompose()) {
            Optional<T> result = part.visit(consumer);
            if (result.isPresent()) {
                return result;
            }
        }
        return Optional.empty();
    }

    @Override
    public boolean equals(Object other) {
        return this == other || other instanceof TranslatableContents that
                && key.equals(that.key) && Objects.equals(fallback, that.fallback) && Arrays.equals(args, that.args);
    }

    @Override
    public int hashCode() {
        return 31 * Objects.hash(key, fallback) + Arrays.hashCode(args);
    }

    @Override
    public String toString() {
        return "translation{key='" + key + "'" + (fallback != null ? ", fallback='" + fallback + "'" : "")
                + ", args=" + Arrays.toString(args) + "}";
    }
}
