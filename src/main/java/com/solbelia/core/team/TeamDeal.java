package com.solbelia.core.team;

import com.solbelia.core.config.ColorCount;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** Pure deal planner: shuffled players filled into ordered count-rows, with rest rows splitting the remainder evenly; deterministic given the input. */
public final class TeamDeal {
    /**
     * Assignments are keyed by colour in the order each colour first appears among the rows.
     */
    public record Result(Map<Integer, List<UUID>> assignments, List<UUID> leftovers) {
    }

    private TeamDeal() {}

    public static Result deal(List<UUID> shuffled, List<ColorCount> rows) {
        final Map<Integer, List<UUID>> assignments = new LinkedHashMap<>();
        int next = 0;
        for (final ColorCount row : rows) {
            if (row.isRest()) {
                // A rest row always keeps its (possibly empty) slot so the spread loop below
                // can fill it.
                assignments.computeIfAbsent(row.colour(), c -> new ArrayList<>());
                continue;
            }
            // Two rows with the same colour share one bucket.
            final List<UUID> bucket = assignments.computeIfAbsent(row.colour(), c -> new ArrayList<>());
            // The take is capped at the players left, so once players run out, later count rows
            // keep empty buckets.
            final int take = Math.min(row.count(), shuffled.size() - next);
            for (int i = 0; i < take; i++) {
                bucket.add(shuffled.get(next++));
            }
        }

        final List<ColorCount> restRows = rows.stream().filter(ColorCount::isRest).toList();
        final int remaining = shuffled.size() - next;
        if (!restRows.isEmpty() && remaining > 0) {
            // With 7 players remaining and 3 rest rows, base is 2 and extra is 1, giving 3, 2, 2.
            // Earlier rest rows take the extra players.
            final int base = remaining / restRows.size();
            final int extra = remaining % restRows.size();
            for (int r = 0; r < restRows.size(); r++) {
                final int take = base + (r < extra ? 1 : 0);
                // Every rest row seeded an entry in the first pass, so this is never null.
                final List<UUID> bucket = assignments.get(restRows.get(r).colour());
                for (int i = 0; i < take; i++) {
                    bucket.add(shuffled.get(next++));
                }
            }
        }

        // These are players not placed because the count rows filled up and there is no rest row.
        // The list is copied so it does not stay a view of the input.
        final List<UUID> leftovers = new ArrayList<>(shuffled.subList(next, shuffled.size()));
        return new Result(assignments, leftovers);
    }
}
