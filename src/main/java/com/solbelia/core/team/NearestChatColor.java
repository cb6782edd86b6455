/*
 * Maps any RGB integer onto a chat formatting colour by comparing it with a palette built once, at
 * class load, from the colour-bearing formatting values; of clamps the input, splits its channels
 * and scans that palette.
 */
package com.solbelia.core.team;

import com.solbelia.core.color.HexColor;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;

/**
 * A continuous picked colour flattened onto the chat palette: the chat colour with the smallest
 * squared RGB distance, falling back to white.
 */
public final class NearestChatColor {
    private record Candidate(ChatFormatting formatting, int r, int g, int b) {
    }

    private static final List<Candidate> CANDIDATES = buildCandidates();

    private NearestChatColor() {}

    private static List<Candidate> buildCandidates() {
        final List<Candidate> out = new ArrayList<>();
        for (final ChatFormatting formatting : ChatFormatting.values()) {
            final Integer colour = formatting.getColor();
            // Style codes such as bold carry no colour and are skipped.
            if (formatting.isColor() && colour != null) {
                // Unpacks 0xRRGGBB, e.g. 0x55FF55 gives 85, 255, 85.
                out.add(new Candidate(formatting, colour >> 16 & 0xFF, colour >> 8 & 0xFF, colour & 0xFF));
            }
        }
        return List.copyOf(out);
    }

    public static ChatFormatting of(final int rgb) {
        final int masked = HexColor.clamp(rgb);
        final int r = masked >> 16 & 0xFF;
        final int g = masked >> 8 & 0xFF;
        final int b = masked & 0xFF;
        // Any candidate beats MAX_VALUE, so white stays only if the palette is empty.
        ChatFormatting best = ChatFormatting.WHITE;
        int bestDistance = Integer.MAX_VALUE;
        for (final Candidate candidate : CANDIDATES) {
            final int dr = r - candidate.r();
            final int dg = g - candidate.g();
            final int db = b - candidate.b();
            // At most 3 × 255² = 195075, well inside int range.
            final int distance = dr * dr + dg * dg + db * db;
            // Strict comparison keeps the earlier enum constant on ties.
            if (distance < bestDistance) {
                bestDistance = distance;
                best = candidate.formatting();
            }
        }
        return best;
    }
}
