/*
 * Checks that config values are sanitised when set, are written to an NBT CompoundTag, and are
 * read back, with shared fields kept out of the tag. The fixed schema holds five fields, each of a
 * different kind. Each test builds a ConfigValues from the schema, fills it with set, writes it
 * with save, and reads it into a fresh instance with load.
 */
package com.solbelia.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.solbelia.core.config.ColorCount;
import com.solbelia.core.config.ConfigField;
import com.solbelia.core.config.ConfigSchema;
import com.solbelia.core.config.ConfigValues;
import com.solbelia.core.game.Tiebreak;

import java.util.List;

import net.minecraft.nbt.CompoundTag;

import org.junit.jupiter.api.Test;

class ConfigRulesTest {
    /**
     * The slider runs from 1 to 10 with default 5, and the text field has a length limit of 4.
     */
    private static final ConfigField<Integer> SLIDER = ConfigField.intSlider("slider", 1, 10).defaultTo(5);
    private static final ConfigField<String> TEXT = ConfigField.text("text", 4);
    private static final ConfigField<Tiebreak> TIEBREAK = ConfigField.enumCycle("tiebreak", Tiebreak.class);
    private static final ConfigField<List<ColorCount>> ROWS = ConfigField.colorCountList("rows", 8);
    /**
     * A shared field is not written by save, and load leaves its current value in place.
     */
    private static final ConfigField<Boolean> SHARED = ConfigField.toggle("shared").shared();
    private static final ConfigSchema SCHEMA = ConfigSchema.of(SLIDER, TEXT, TIEBREAK, ROWS, SHARED);

    @Test
    void valuesAreSanitisedAndRoundTripThroughTheirTag() {
        ConfigValues values = new ConfigValues(SCHEMA);
        // 15 is above the slider's maximum and is stored as 10.
        values.set(SLIDER, 15);
        // The text is trimmed and then cut to the 4-character limit, leaving "long".
        values.set(TEXT, "  long text ");
        values.set(TIEBREAK, Tiebreak.DRAW);
        values.set(ROWS, List.of(ColorCount.of(0xFF0000, 2), ColorCount.rest(0x00FF00)));
        values.set(SHARED, true);
        assertEquals(10, values.get(SLIDER));
        assertEquals("long", values.get(TEXT));

        // Save and load both accept null as their first argument in these tests.
        CompoundTag saved = values.save(null);
        assertFalse(saved.contains("shared"));
        ConfigValues loaded = new ConfigValues(SCHEMA);
        loaded.load(null, saved);
        for (ConfigField<?> field : List.of(SLIDER, TEXT, TIEBREAK, ROWS)) {
            assertEquals(values.get(field), loaded.get(field), field.id());
        }
        // The fresh instance's shared field keeps its default of false because the tag never held
        // it.
        assertEquals(false, loaded.get(SHARED));
    }

    @Test
    void badOrMissingEntriesLoadAsDefaultsAndSharedFieldsKeepTheirValue() {
        CompoundTag tag = new CompoundTag();
        // Every entry has the wrong tag type for its field, so each one is treated as bad.
        tag.putString("slider", "seven");
        tag.putString("tiebreak", "nonsense");
        tag.putInt("text", 3);
        ConfigValues values = new ConfigValues(SCHEMA);
        values.set(SHARED, true);
        values.set(SLIDER, 9);
        values.load(null, tag);
        // A bad entry does not keep the earlier value of 9; it resets to the default of 5.
        assertEquals(5, values.get(SLIDER));
        assertEquals(TIEBREAK.defaultValue(), values.get(TIEBREAK));
        assertEquals("", values.get(TEXT));
        // The shared field set to true before load survives the load.
        assertEquals(true, values.get(SHARED));
        CompoundTag outOfRange = new CompoundTag();
        outOfRange.putInt("slider", -4);
        // An in-type but out-of-range number is clamped to the minimum, 1, rather than reset to
        // the default.
        values.load(null, outOfRange);
        assertEquals(1, values.get(SLIDER));
    }
}
