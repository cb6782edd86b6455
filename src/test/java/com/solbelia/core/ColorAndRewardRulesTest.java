/*
 * Checks the color helpers and the weighted prize draw against fixed inputs. It covers hex parsing
 * and formatting, HSV conversion, RGB channel clamping, and how draws treat zero, negative and
 * empty weight arrays. The draw test uses a seeded random source, so its tallies repeat from run
 * to run.
 */
package com.solbelia.core;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solbelia.core.color.HexColor;
import com.solbelia.core.reward.WeightedPrizeDraw;

import java.util.OptionalInt;

import net.minecraft.util.RandomSource;

import org.junit.jupiter.api.Test;

class ColorAndRewardRulesTest {
    @Test
    void hexParsesBothFormsAndRoundTripsFormat() {
        assertEquals(OptionalInt.of(0xFF3B3B), HexColor.parse("FF3B3B"));
        assertEquals(OptionalInt.of(0xFF3B3B), HexColor.parse("#ff3b3b"));
        assertEquals("#FF3B3B", HexColor.format(0xFF3B3B));
        // A small value must survive format followed by parse, which catches any leading zeros
        // that the pair drops.
        assertEquals(OptionalInt.of(0x00000A), HexColor.parse(HexColor.format(0x00000A)));
        // Five digits is rejected, and so is a non-hex digit on the next line.
        assertEquals(OptionalInt.empty(), HexColor.parse("#FF3B3"));
        assertEquals(OptionalInt.empty(), HexColor.parse("GG0000"));
        // An out-of-range input is expected to come back as 0xFFFFFF.
        assertEquals(0xFFFFFF, HexColor.clamp(-1));
    }

    @Test
    void hsvRoundTripsAndRgbClampsChannels() {
        // The set covers primaries, black and white (zero saturation or value) and mixed colors;
        // the message is the hex form, so a failure names the color.
        for (int color : new int[] {0xFF0000, 0x00FF00, 0x3366CC, 0x000000, 0xFFFFFF, 0x808000}) {
            float[] hsv = HexColor.toHsv(color);
            assertEquals(color, HexColor.fromHsv(hsv[0], hsv[1], hsv[2]), HexColor.format(color));
        }
        assertArrayEquals(new float[] {0f, 1f, 1f}, HexColor.toHsv(0xFF0000));
        // A hue of 1 wraps round to the same red as hue 0.
        assertEquals(0xFF0000, HexColor.fromHsv(1f, 1f, 1f));
        // Each channel is clamped to 0..255 on its own: 300 becomes 0xFF and -5 becomes 0, giving
        // 0xFF00FF.
        assertEquals(0xFF00FF, HexColor.fromRgb(300, -5, 255));
    }

    @Test
    void weightedDrawSkipsZeroAndNegativeWeights() {
        RandomSource random = RandomSource.create(7L);
        int[] counts = new int[4];
        for (int i = 0; i < 4000; i++) {
            // Draw returns an index into the weights array, and that index is used here as a tally
            // slot.
            counts[WeightedPrizeDraw.draw(new int[] {0, 3, -5, 1}, random)]++;
        }
        assertEquals(0, counts[0]);
        assertEquals(0, counts[2]);
        // The expected ratio is 3:1, but only more than 2:1 is asserted, which leaves room for
        // random spread.
        assertTrue(counts[1] > 2 * counts[3], "weight 3 beats weight 1: " + counts[1] + " vs " + counts[3]);
        // When no weight is positive, draw returns -1, just as it does for an empty array.
        assertEquals(-1, WeightedPrizeDraw.draw(new int[] {0, -1}, random));
        assertEquals(-1, WeightedPrizeDraw.draw(new int[0], random));
    }
}
