package com.solbelia.core.scoreboard;

import java.util.Collection;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.Nullable;

/**
 * Suggestion and ghost-text math for input fields.
 *
 * <p>The prefix matching and the ghost-text arithmetic live here as pure functions so the widget
 * only feeds them and paints their answers.
 */
public final class NameSuggestion {

    private NameSuggestion() {}

    /**
     * Completes [typed] against the candidates: the first match, or null when there is none.
     */
    @Nullable
    public static String complete(String typed, Collection<String> candidates) {
        // Index 0 is the first match in case-insensitive order.
        return complete(typed, candidates, 0);
    }

    /**
     * {@link #complete(String, Collection)} advanced to the [index]th match, wrapping both ways.
     *
     * <p>Matches are ordered case-insensitively so cycling is stable across keystrokes rather than
     * reshuffling when a character changes case. The index is interpreted modulo the match count,
     * which makes this safe to call with a counter that only ever increments.
     */
    @Nullable
    public static String complete(String typed, Collection<String> candidates, int index) {
        var matches = matches(typed, candidates);
        // No matches gives null, not an empty string.
        if (matches.isEmpty()) return null;
        // For example, with 3 matches, index 4 picks match 1 and index -1 picks match 2.
        return matches.get(Math.floorMod(index, matches.size()));
    }

    /**
     * The full ordered set [#complete] chooses from.
     *
     * <p>A field that wants to show every option - rather than the single ghost - needs all of
     * them, not merely the one that happens to be inserted.
     */
    public static List<String> matches(String typed, Collection<String> candidates) {
        // Empty input suggests nothing, rather than every candidate.
        if (typed == null || typed.isEmpty()) return List.of();
        // Locale.ROOT keeps prefix matching independent of the system locale.
        String prefix = typed.toLowerCase(Locale.ROOT);
        // Null and empty candidates are dropped before matching.
        return candidates.stream()
                .filter(c -> c != null && !c.isEmpty())
                .filter(c -> c.toLowerCase(Locale.ROOT).startsWith(prefix))
                // never suggest the text already in the box
                .filter(c -> !c.equals(typed))
                .distinct()
                .sorted(String.CASE_INSENSITIVE_ORDER)
                .toList();
    }

    /**
     * The segment of [text] after the last [separator] - the word actually being typed.
     *
     * <p>For comma-separated lists (`a, b`), completing `b` must know that `a` is kept rather
     * than replaced.
     */
    public static String segment(String text, char separator) {
        if (text == null) return "";
        int at = text.lastIndexOf(separator);
        // For example, "a, b" with ',' gives " b", and the leading space is kept.
        return at < 0 ? text : text.substring(at + 1);
    }

    /** [text] with its final [separator] segment replaced by [replacement]. */
    public static String replaceSegment(String text, char separator, String replacement) {
        // A null text is treated as having no separator.
        if (text == null) return replacement;
        int at = text.lastIndexOf(separator);
        // Everything up to and including the last separator is kept. For example, "a, b" with ','
        // and "bob" gives "a,bob", dropping the space.
        return at < 0 ? replacement : text.substring(0, at + 1) + replacement;
    }

    /**
     * The part of [completion] not yet typed, or empty when there is nothing to ghost.
     *
     * <p>Only an extension of what is typed can be a ghost - echoing the whole completion
     * would duplicate it behind the cursor.
     */
    public static String ghost(String typed, @Nullable String completion) {
        // The prefix check is case-sensitive and needs both values non-null.
        if (completion == null || typed == null || !completion.startsWith(typed)) return "";
        // For example, typed "St" with completion "Steve" gives "eve".
        return completion.substring(typed.length());
    }
}
