package com.solbelia.core.scoreboard;

import com.solbelia.core.clock.ClockTime;
import com.solbelia.core.color.HexColor;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.network.chat.numbers.BlankFormat;
import net.minecraft.network.chat.numbers.FixedFormat;
import net.minecraft.network.chat.numbers.NumberFormat;

import org.jetbrains.annotations.Nullable;

/**
 * Turns a {@link ScoreboardLine} into the display data of a sidebar row.
 *
 * <p>Sidebar order comes from line position (rows get descending scores, 100 first), the text is
 * the line's label, and the suffix is a {@link NumberFormat} holding the live value.
 *
 * <p>Every method is pure so the mapping is testable without a server.
 */
public final class LineFormat {

    /** Sidebar order is vanilla-descending, so the first line takes the highest score. */
    private static final int TOP_VALUE = 100;

    /** Sentinel shown for a clock line when the round clock is not running. */
    private static final String NO_CLOCK = "--:--";
    /// No value yet: an objective that does not exist, or a value a line cannot show by itself.
    private static final String NO_SCORE = "-";
    /// Joins a first/second stat pair.
    public static final String STAT_SEPARATOR = "/";

    private LineFormat() {}

    /// The state a value-line resolves against.
    ///
    /// @param teamCount the viewer's team size, or zero without a viewer
    /// @param teamName the viewer's team name, or empty without a viewer
    /// @param clockSeconds the round clock, valid only when [#clockPresent] is true
    /// @param clockPresent whether a round clock is running
    /// @param objectiveValue the live value of the line's objective; `null` means no value exists.
    ///     An objective can genuinely sit at zero, so no number stands in for "absent".
    public record ResolvedLine(int teamCount, String teamName, int clockSeconds, boolean clockPresent,
                               @Nullable Integer objectiveValue) {

        /// Empty context: no viewer, no round.
        public static ResolvedLine none() {
            // The null objective value means "no value", not zero.
            return new ResolvedLine(0, "", 0, false, null);
        }

        @Nullable
        public Integer objectiveValue() {
            return objectiveValue;
        }
    }

    /** Everything one line needs: its visible text, its value's number format and its sort score. */
    public record Rendered(Component display, NumberFormat numberFormat, int sortValue) {}

    /// One row of a player-score block: who, and the stat's value.
    ///
    /// [second] is present exactly when the line pairs two stats - a first/second pair such as kills
    /// and deaths; it is null for a single-value line.
    public record PlayerScore(String name, int score, @Nullable Integer second) {
        /// A single-value row.
        public PlayerScore(String name, int score) {
            // A single-value row has a null second, so it renders without a separator.
            this(name, score, null);
        }

        @Nullable
        public Integer second() {
            return second;
        }
    }

    /// Ranks player-score entries for a block's capacity: most to least, then by name
    /// (case-insensitively) so ties order deterministically.
    ///
    /// A non-positive `capacity` shows no rows.
    public static List<PlayerScore> rank(Collection<PlayerScore> entries, int capacity) {
        // A zero or negative capacity returns nothing, whatever the entries are.
        if (capacity <= 0) return List.of();
        // Sorted by score descending, then by name case-insensitively. Names that differ only by
        // case keep the stream's encounter order.
        return entries.stream()
                .sorted(Comparator.comparingInt(PlayerScore::score).reversed()
                        .thenComparing(PlayerScore::name, String.CASE_INSENSITIVE_ORDER))
                .limit(capacity)
                .toList();
    }

    /// Renders one player row. The name is the prefix; the score is the suffix's number format,
    /// tinted with the same colour so a row reads as one styled unit.
    ///
    /// [second] lines show `score/second` (e.g. kills/deaths); single-value lines show just the score.
    ///
    /// A negative score is shown as its number rather than the dash sentinel: it is real data, and
    /// hiding it would misreport it as absent.
    public static Rendered renderPlayerRow(int index, ScoreboardLine source, PlayerScore player) {
        // The colour is clamped here because this path does not sanitize the line.
        Style style = Style.EMPTY.withColor(TextColor.fromRgb(HexColor.clamp(source.color())));
        // For example, score 5 with second 2 shows "5/2", and score -3 with no second shows "-3".
        String suffix = player.second() == null ? Integer.toString(player.score())
                : player.score() + STAT_SEPARATOR + player.second();
        return new Rendered(Component.literal(player.name()).setStyle(style),
                new FixedFormat(Component.literal(suffix).setStyle(style)),
                sortValueFor(index));
    }

    /// The vanilla score for a line at this position - descending, so the first line sits on top.
    public static int sortValueFor(int lineIndex) {
        // Index 0 gives 100 and index 5 gives 95. Past index 100 the values turn negative but stay
        // descending.
        return TOP_VALUE - lineIndex;
    }

    /** Renders line [index] against the resolved [data]. The label becomes the prefix and is parsed. */
    public static Rendered render(int index, ScoreboardLine line, ResolvedLine data,
                                  HolderLookup.Provider registries) {
        // Sanitized first, so the colour, label length, value and stats are all bounded before
        // use.
        ScoreboardLine sanitized = line.sanitized();
        Style style = Style.EMPTY.withColor(TextColor.fromRgb(sanitized.color()));
        // The line colour is the base style, and colours declared in the label's JSON override it.
        Component prefix = RichText.parseStyled(sanitized.label(), style, registries);
        return new Rendered(prefix, numberFor(sanitized, data, style), sortValueFor(index));
    }

    /// The suffix shown for a line's value, or a blank format when there is no value.
    private static NumberFormat numberFor(ScoreboardLine line, ResolvedLine data, Style style) {
        // The switch has no default, so adding a LineValue constant will not compile until it is
        // handled here.
        String text = switch (line.value()) {
            // NONE yields null, which becomes a blank format with no suffix.
            case NONE -> null;
            case TEAM_COUNT -> Integer.toString(data.teamCount());
            // With no team name, the suffix shows the line's colour formatted as text.
            case TEAM_NAME -> data.teamName().isBlank()
                    ? HexColor.format(line.color()) : data.teamName();
            // A stopped clock shows the placeholder, not zero.
            case CLOCK -> data.clockPresent() ? ClockTime.format(data.clockSeconds()) : NO_CLOCK;
            // An objective value of zero is printed as 0; only null shows the dash.
            case OBJECTIVE -> data.objectiveValue() == null
                    ? NO_SCORE : Integer.toString(data.objectiveValue());
            // A player-scores line's own row has no single value; the player rows carry the
            // values.
            case PLAYER_SCORES -> NO_SCORE;
        };
        return text == null
                ? BlankFormat.INSTANCE
                : new FixedFormat(Component.literal(text).setStyle(style));
    }
}
