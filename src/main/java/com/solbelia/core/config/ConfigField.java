/*
 * Defines one typed setting that pairs a value type with an NBT Storage strategy keyed by the
 * field id and a sanitizer that brings any value into its legal form. readOrDefault checks
 * presence by key and tag type, reads, then sanitizes, falling back to the default; write
 * sanitizes before storing, so stored values have always passed the same sanitizer. Each static
 * factory builds one control kind with its own anonymous Storage, sanitizer, default and min/max
 * range. Instances are immutable: defaultTo and shared return modified copies. ConfigValues and
 * ConfigSchema drive these fields through get, set, save and load.
 */
package com.solbelia.core.config;

import com.solbelia.core.color.HexColor;
import com.solbelia.core.game.GamePhase;
import com.solbelia.core.game.PhaseMode;
import com.solbelia.core.scoreboard.LineValue;
import com.solbelia.core.scoreboard.ScoreboardLine;
import com.solbelia.core.scoreboard.StatKind;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.item.ItemStack;

/**
 * One typed configuration value with a stable id, default, UI control kind, and
 * NBT storage.
 * <p>
 * The Java type {@code T} is what the game reads; the {@link ConfigFieldType}
 * tells the screen which control to draw.
 * <p>
 * Obtain instances through the static factories rather than constructing them.
 *
 * @param <T> the Java type the game reads from this field
 */
public final class ConfigField<T> {
    /**
     * Serves as the NBT key for every Storage and as the suffix of translationKey, so renaming an
     * id makes values saved under the old key read back as the default.
     */
    private final String id;
    private final ConfigFieldType type;
    private final T defaultValue;
    private final Storage<T> storage;
    /**
     * Applied by sanitize, readOrDefault, write and defaultTo; toggle and enumCycle pass identity,
     * so their values are never changed.
     */
    private final UnaryOperator<T> sanitizer;
    /**
     * Holds the constants in declaration order only for enumCycle; every other factory passes
     * List.of().
     */
    private final List<T> options;
    /**
     * Every factory sets this to 0 except intOf, which uses the caller's lower bound.
     */
    private final int min;
    /**
     * Gives 1 for toggle, the caller's bound for integers, the length limit for text, maxRows for
     * lists, HexColor.MAX for a colour and the last option index for enumCycle.
     */
    private final int max;
    /**
     * Becomes true only through shared(); ConfigValues.save skips such fields, and load keeps
     * their value when the tag lacks the key.
     */
    private final boolean shared;

    /**
     * @param options ordered choices for {@link ConfigFieldType#ENUM_CYCLE};
     *                empty for every other control kind
     * @param min     lower bound shown by the control
     * @param max     upper bound shown by the control (maximum length for text,
     *                maximum rows for lists)
     */
    private ConfigField(String id, ConfigFieldType type, T defaultValue, Storage<T> st, UnaryOperator<T> sanitizer,
                        List<T> options, int min, int max, boolean shared) {
        this.id = id;
        this.type = type;
        this.defaultValue = defaultValue;
        this.storage = st;
        this.sanitizer = sanitizer;
        this.options = options;
        this.min = min;
        this.max = max;
        this.shared = shared;
    }

    public String id() {
        return id;
    }

    public ConfigFieldType type() {
        return type;
    }

    public String translationKey() {
        // For example, an id of "rounds" yields "minigames_rewired.config.rounds".
        return "minigames_rewired.config." + id;
    }

    public T defaultValue() {
        return defaultValue;
    }

    public List<T> options() {
        return options;
    }

    public int min() {
        return min;
    }

    public int max() {
        return max;
    }

    /**
     * Clamps a value to this field's legal range. Values read from and written
     * to a tag both pass through here.
     */
    public T sanitize(T value) {
        // A null value reaches the sanitizer unchanged: the integer clamp unboxes it and the text
        // sanitizer trims it, so both throw NullPointerException, while the identity sanitizers of
        // toggle and enumCycle return null as is.
        return sanitizer.apply(value);
    }

    // --- Storage ---

    /** Reads this field, falling back to the default when absent or unreadable. */
    public T readOrDefault(HolderLookup.Provider registries, CompoundTag tag) {
        // Presence means the key exists with the tag type this Storage expects, so a key saved
        // with another NBT type counts as absent and yields the default.
        if (!storage.present(tag, id)) return defaultValue;
        // Only the enumCycle Storage returns null, for an unrecognised name; every other read
        // returns something, even if out of range.
        T value = storage.read(registries, tag, id);
        // The read value is sanitized, so a stored 500 for intSlider("x", 1, 10) loads as 10. The
        // default is returned directly; it already passed the sanitizer at construction or in
        // defaultTo.
        return value == null ? defaultValue : sanitize(value);
    }

    public void write(HolderLookup.Provider registries, CompoundTag tag, T value) {
        // Sanitizing here means the tag never holds an out-of-range value: writing 0 to a 1..10
        // slider stores 1.
        storage.write(registries, tag, id, sanitize(value));
    }

    // --- Selection ---

    /** This field with a different, sanitized default. */
    public ConfigField<T> defaultTo(T value) {
        // The default runs through the sanitizer, so defaultTo(99) on a 1..10 slider gives a
        // default of 10. The shared flag and every other setting carry over, and this instance is
        // left unchanged.
        return new ConfigField<>(id, type, sanitizer.apply(value), storage, sanitizer, options, min, max, shared);
    }

    public boolean isShared() {
        return shared;
    }

    /**
     * Marks this field as session-level: {@link ConfigValues#save} leaves it out,
     * and {@link ConfigValues#load} keeps its current value when a tag lacks it.
     */
    public ConfigField<T> shared() {
        // Copies every other setting unchanged, so shared() and defaultTo can be chained in either
        // order.
        return new ConfigField<>(id, type, defaultValue, storage, sanitizer, options, min, max, true);
    }

    // --- Factories ---

    public static ConfigField<Boolean> toggle(String id) {
        Storage<Boolean> st = new Storage<>() {
            @Override
            public boolean present(CompoundTag tag, String id) {
                // Tag.getBoolean and putBoolean store a byte tag, so presence is checked against
                // TAG_BYTE.
                return tag.contains(id, Tag.TAG_BYTE);
            }

            @Override
            public Boolean read(HolderLookup.Provider r, CompoundTag tag, String id) {
                return tag.getBoolean(id);
            }

            @Override
            public void write(HolderLookup.Provider r, CompoundTag tag, String id, Boolean v) {
                tag.putBoolean(id, v);
            }
        };
        // Range 0..1 only informs the control; the identity sanitizer accepts either value and the
        // default is false.
        return new ConfigField<>(id, ConfigFieldType.TOGGLE, false, st, UnaryOperator.identity(), List.of(), 0, 1, false);
    }

    /** Whole-number slider spanning {@code min..max} inclusive. */
    public static ConfigField<Integer> intSlider(String id, int min, int max) {
        return intOf(id, ConfigFieldType.INT_SLIDER, min, max);
    }

    /**
     * A whole number typed into a box. Like {@link #intSlider} it spans
     * {@code min..max} inclusive.
     */
    public static ConfigField<Integer> intField(String id, int min, int max) {
        return intOf(id, ConfigFieldType.INT_FIELD, min, max);
    }

    /**
     * Shared by intSlider and intField, which differ only in control kind. The default is min, so
     * intSlider("x", 3, 8) defaults to 3 and clamps a set value of 12 to 8.
     */
    private static ConfigField<Integer> intOf(String id, ConfigFieldType type, int min, int max) {
        Storage<Integer> st = new Storage<>() {
            @Override
            public boolean present(CompoundTag tag, String id) {
                return tag.contains(id, Tag.TAG_INT);
            }

            @Override
            public Integer read(HolderLookup.Provider r, CompoundTag tag, String id) {
                return tag.getInt(id);
            }

            @Override
            public void write(HolderLookup.Provider r, CompoundTag tag, String id, Integer v) {
                tag.putInt(id, v);
            }
        };
        // Mth.clamp runs on every set, read and write, and the same min and max are exposed to the
        // control.
        return new ConfigField<>(id, type, min, st, v -> Mth.clamp(v, min, max), List.of(), min, max, false);
    }

    /** Short text typed into a box, trimmed and cut to {@code maxLength}. */
    public static ConfigField<String> text(String id, int maxLength) {
        Storage<String> st = new Storage<>() {
            @Override
            public boolean present(CompoundTag tag, String id) {
                return tag.contains(id, Tag.TAG_STRING);
            }

            @Override
            public String read(HolderLookup.Provider r, CompoundTag tag, String id) {
                return tag.getString(id);
            }

            @Override
            public void write(HolderLookup.Provider r, CompoundTag tag, String id, String v) {
                tag.putString(id, v);
            }
        };
        // Trims first and then truncates, so "  abcdef " with maxLength 4 becomes "abcd". Length
        // counts Java chars, not visible characters.
        UnaryOperator<String> sanitize = v -> {
            String trimmed = v.trim();
            return trimmed.length() > maxLength ? trimmed.substring(0, maxLength) : trimmed;
        };
        return new ConfigField<>(id, ConfigFieldType.TEXT_FIELD, "", st, sanitize, List.of(), 0, maxLength, false);
    }

    /** One RGB colour, defaulting to white. */
    public static ConfigField<Integer> color(String id) {
        Storage<Integer> st = new Storage<>() {
            @Override
            public boolean present(CompoundTag tag, String id) {
                return tag.contains(id, Tag.TAG_INT);
            }

            @Override
            public Integer read(HolderLookup.Provider r, CompoundTag tag, String id) {
                return tag.getInt(id);
            }

            @Override
            public void write(HolderLookup.Provider r, CompoundTag tag, String id, Integer v) {
                tag.putInt(id, v);
            }
        };
        // Every colour passes through HexColor.clamp; the control range runs from 0 to
        // HexColor.MAX, with 0xFFFFFF as the default.
        return new ConfigField<>(id, ConfigFieldType.COLOR_FIELD, 0xFFFFFF, st, HexColor::clamp, List.of(), 0, HexColor.MAX, false);
    }

    /**
     * A list of colours, each with a count. A stored count of -1 marks a
     * {@link ColorCount#rest} entry.
     */
    public static ConfigField<List<ColorCount>> colorCountList(String id, int maxRows) {
        Storage<List<ColorCount>> st = new Storage<>() {
            @Override
            public boolean present(CompoundTag tag, String id) {
                return tag.contains(id, Tag.TAG_LIST);
            }

            @Override
            public List<ColorCount> read(HolderLookup.Provider r, CompoundTag tag, String id) {
                ListTag list = tag.getList(id, Tag.TAG_COMPOUND);
                List<ColorCount> out = new ArrayList<>(list.size());
                for (int i = 0; i < list.size(); i++) {
                    CompoundTag row = list.getCompound(i);
                    // A row without a "Count" key reads as 0 and becomes ColorCount.of(colour, 0);
                    // only a stored Count equal to ColorCount.REST turns into a rest entry.
                    int count = row.getInt("Count");
                    out.add(count == ColorCount.REST
                            ? ColorCount.rest(row.getInt("Color"))
                            : ColorCount.of(row.getInt("Color"), count));
                }
                return out;
            }

            @Override
            public void write(HolderLookup.Provider r, CompoundTag tag, String id, List<ColorCount> value) {
                ListTag list = new ListTag();
                for (ColorCount row : value) {
                    CompoundTag entry = new CompoundTag();
                    entry.putInt("Color", row.colour());
                    // Writes count() as stored, so read recognises a rest row again only if its
                    // count() equals ColorCount.REST.
                    entry.putInt("Count", row.count());
                    list.add(entry);
                }
                tag.put(id, list);
            }
        };
        // Keeps the first maxRows rows in order and rebuilds each through its factory: with
        // maxRows 3, a five-row list keeps rows 0 to 2. List.copyOf returns an unmodifiable list
        // and throws on a null row.
        java.util.function.UnaryOperator<List<ColorCount>> sanitize = rows -> {
            List<ColorCount> out = new ArrayList<>(Math.min(rows.size(), maxRows));
            for (ColorCount row : rows) {
                if (out.size() == maxRows) break;
                out.add(row.isRest() ? ColorCount.rest(row.colour()) : ColorCount.of(row.colour(), row.count()));
            }
            return List.copyOf(out);
        };
        return new ConfigField<>(id, ConfigFieldType.COLOR_COUNT_LIST, List.of(), st, sanitize, List.of(), 0, maxRows, false);
    }

    /** An ordered list of resource ids, cut to {@code maxRows}. */
    public static ConfigField<List<ResourceLocation>> idList(String id, int maxRows) {
        Storage<List<ResourceLocation>> st = new Storage<>() {
            @Override
            public boolean present(CompoundTag tag, String id) {
                return tag.contains(id, Tag.TAG_LIST);
            }

            @Override
            public List<ResourceLocation> read(HolderLookup.Provider r, CompoundTag tag, String id) {
                ListTag list = tag.getList(id, Tag.TAG_STRING);
                List<ResourceLocation> out = new ArrayList<>(list.size());
                // an unparsable entry is skipped rather than failing the whole list
                for (int i = 0; i < list.size(); i++) {
                    // tryParse returns null instead of throwing on a malformed id, which lets the
                    // loop drop just that entry.
                    ResourceLocation parsed = ResourceLocation.tryParse(list.getString(i));
                    if (parsed != null) out.add(parsed);
                }
                return out;
            }

            @Override
            public void write(HolderLookup.Provider r, CompoundTag tag, String id, List<ResourceLocation> value) {
                ListTag list = new ListTag();
                // Stores each id in its string form so that tryParse can read it back.
                for (ResourceLocation entry : value) list.add(net.minecraft.nbt.StringTag.valueOf(entry.toString()));
                tag.put(id, list);
            }
        };
        // Only truncates to the first maxRows ids; entries need no per-item check because read
        // already drops unparsable ones.
        return new ConfigField<>(id, ConfigFieldType.ID_LIST, List.of(), st, rows -> List.copyOf(rows.subList(0, Math.min(rows.size(), maxRows))), List.of(), 0, maxRows, false);
    }

    /** An ordered list of item stacks, with count and components; empty stacks are dropped. */
    public static ConfigField<List<ItemStack>> stackList(String id, int maxRows) {
        Storage<List<ItemStack>> st = new Storage<>() {
            @Override
            public boolean present(CompoundTag tag, String id) {
                return tag.contains(id, Tag.TAG_LIST);
            }

            @Override
            public List<ItemStack> read(HolderLookup.Provider r, CompoundTag tag, String id) {
                ListTag list = tag.getList(id, Tag.TAG_COMPOUND);
                List<ItemStack> out = new ArrayList<>(list.size());
                for (int i = 0; i < list.size(); i++) {
                    // parseOptional yields an empty stack for an unreadable compound, and the next
                    // line drops it, so the list can come back shorter than stored.
                    ItemStack stack = ItemStack.parseOptional(r, list.getCompound(i));
                    if (!stack.isEmpty()) out.add(stack);
                }
                return out;
            }

            @Override
            public void write(HolderLookup.Provider r, CompoundTag tag, String id, List<ItemStack> value) {
                ListTag list = new ListTag();
                for (ItemStack stack : value) {
                    // Skips empty stacks on write as well, so an empty stack passed to set is kept
                    // in memory but never saved.
                    if (!stack.isEmpty()) list.add(stack.save(r, new CompoundTag()));
                }
                tag.put(id, list);
            }
        };
        // The sanitizer truncates but does not remove empty stacks; that happens only in read and
        // write.
        return new ConfigField<>(id, ConfigFieldType.STACK_LIST, List.of(), st, rows -> List.copyOf(rows.subList(0, Math.min(rows.size(), maxRows))), List.of(), 0, maxRows, false);
    }

    /** An ordered list of scoreboard rows, each sanitized on read, write and set. */
    public static ConfigField<List<ScoreboardLine>> lineList(String id, int maxRows) {
        Storage<List<ScoreboardLine>> st = new Storage<>() {
            @Override
            public boolean present(CompoundTag tag, String id) {
                return tag.contains(id, Tag.TAG_LIST);
            }

            @Override
            public List<ScoreboardLine> read(HolderLookup.Provider r, CompoundTag tag, String id) {
                ListTag list = tag.getList(id, Tag.TAG_COMPOUND);
                List<ScoreboardLine> out = new ArrayList<>(list.size());
                for (int i = 0; i < list.size(); i++) {
                    CompoundTag c = list.getCompound(i);
                    // Missing keys read as an empty string or 0, and each row is passed through
                    // sanitized() before it joins the list.
                    out.add(new ScoreboardLine(
                            c.getString("Label"),
                            LineValue.fromName(c.getString("Value")),
                            c.getInt("Color"),
                            c.getString("Objective"),
                            c.getString("Holder"),
                            StatKind.fromName(c.getString("Stat")),
                            StatKind.fromName(c.getString("Stat2"))).sanitized());
                }
                return out;
            }

            @Override
            public void write(HolderLookup.Provider r, CompoundTag tag, String id, List<ScoreboardLine> value) {
                ListTag list = new ListTag();
                for (ScoreboardLine line : value) {
                    // Each line is sanitized again just before serialization, so the tag holds
                    // exactly what sanitized() produces, whatever list reached this method.
                    ScoreboardLine s = line.sanitized();
                    CompoundTag c = new CompoundTag();
                    c.putString("Label", s.label());
                    c.putString("Value", s.value().getSerializedName());
                    c.putInt("Color", s.color());
                    c.putString("Objective", s.objective());
                    c.putString("Holder", s.holder());
                    c.putString("Stat", s.stat().getSerializedName());
                    c.putString("Stat2", s.secondStat().getSerializedName());
                    list.add(c);
                }
                tag.put(id, list);
            }
        };
        // Caps the list at maxRows and sanitizes each row, keeping the original order.
        java.util.function.UnaryOperator<List<ScoreboardLine>> sanitize = rows -> {
            List<ScoreboardLine> out = new ArrayList<>(Math.min(rows.size(), maxRows));
            for (ScoreboardLine row : rows) {
                if (out.size() == maxRows) break;
                out.add(row.sanitized());
            }
            return List.copyOf(out);
        };
        return new ConfigField<>(id, ConfigFieldType.LINE_LIST, List.of(), st, sanitize, List.of(), 0, maxRows, false);
    }

    /** An ordered list of colours, each clamped to a valid RGB value. */
    public static ConfigField<List<Integer>> colorList(String id, int maxRows) {
        Storage<List<Integer>> st = new Storage<>() {
            @Override
            public boolean present(CompoundTag tag, String id) {
                return tag.contains(id, Tag.TAG_LIST);
            }

            @Override
            public List<Integer> read(HolderLookup.Provider r, CompoundTag tag, String id) {
                ListTag list = tag.getList(id, Tag.TAG_INT);
                List<Integer> out = new ArrayList<>(list.size());
                // Clamps each colour on read too, so out-of-range ints already in a tag load as
                // clamped values.
                for (int i = 0; i < list.size(); i++) out.add(HexColor.clamp(list.getInt(i)));
                return out;
            }

            @Override
            public void write(HolderLookup.Provider r, CompoundTag tag, String id, List<Integer> value) {
                ListTag list = new ListTag();
                // The enhanced for loop unboxes each element, so a null entry in the list throws
                // NullPointerException here.
                for (int c : value) list.add(IntTag.valueOf(HexColor.clamp(c)));
                tag.put(id, list);
            }
        };
        // Caps the list at maxRows and clamps each colour: with maxRows 2, a list of [a, b, c]
        // keeps only clamp(a) and clamp(b).
        java.util.function.UnaryOperator<List<Integer>> sanitize = rows -> {
            List<Integer> out = new ArrayList<>(Math.min(rows.size(), maxRows));
            for (int c : rows) {
                if (out.size() == maxRows) break;
                out.add(HexColor.clamp(c));
            }
            return List.copyOf(out);
        };
        return new ConfigField<>(id, ConfigFieldType.COLOR_LIST, List.of(), st, sanitize, List.of(), 0, maxRows, false);
    }

    /**
     * An ordered list of timed phases. Validation is not duplicated here; each
     * phase is fixed by {@link GamePhase#sanitized()}.
     */
    public static ConfigField<List<GamePhase>> phaseList(String id, int maxRows) {
        Storage<List<GamePhase>> st = new Storage<>() {
            @Override
            public boolean present(CompoundTag tag, String id) {
                return tag.contains(id, Tag.TAG_LIST);
            }

            @Override
            public List<GamePhase> read(HolderLookup.Provider r, CompoundTag tag, String id) {
                ListTag list = tag.getList(id, Tag.TAG_COMPOUND);
                List<GamePhase> out = new ArrayList<>(list.size());
                for (int i = 0; i < list.size(); i++) {
                    CompoundTag c = list.getCompound(i);
                    // Missing keys read as "" or 0 before GamePhase.sanitized() fixes the phase.
                    out.add(new GamePhase(
                            c.getString("Name"),
                            PhaseMode.fromName(c.getString("Mode")),
                            c.getInt("Seconds")).sanitized());
                }
                return out;
            }

            @Override
            public void write(HolderLookup.Provider r, CompoundTag tag, String id, List<GamePhase> value) {
                ListTag list = new ListTag();
                for (GamePhase phase : value) {
                    // Writes the sanitized phase, so the stored Name, Mode and Seconds match what
                    // read would rebuild.
                    GamePhase p = phase.sanitized();
                    CompoundTag c = new CompoundTag();
                    c.putString("Name", p.name());
                    c.putString("Mode", p.mode().getSerializedName());
                    c.putInt("Seconds", p.seconds());
                    list.add(c);
                }
                tag.put(id, list);
            }
        };
        // Caps the list at maxRows and sanitizes each phase in order.
        java.util.function.UnaryOperator<List<GamePhase>> sanitize = rows -> {
            List<GamePhase> out = new ArrayList<>(Math.min(rows.size(), maxRows));
            for (GamePhase p : rows) {
                if (out.size() == maxRows) break;
                out.add(p.sanitized());
            }
            return List.copyOf(out);
        };
        return new ConfigField<>(id, ConfigFieldType.PHASE_LIST, List.of(), st, sanitize, List.of(), 0, maxRows, false);
    }

    /**
     * Picks one of an enum's constants, stored by serialized name. Defaults to
     * the first constant.
     */
    public static <E extends Enum<E> & StringRepresentable> ConfigField<E> enumCycle(String id, Class<E> enumClass) {
        // getEnumConstants returns declaration order, which becomes both the cycle order in
        // options and the source of the default.
        final List<E> constants = List.of(enumClass.getEnumConstants());

        Storage<E> st = new Storage<>() {
            @Override
            public boolean present(CompoundTag tag, String id) {
                return tag.contains(id, Tag.TAG_STRING);
            }

            @Override
            public E read(HolderLookup.Provider r, CompoundTag tag, String id) {
                // Looks the stored name up against each constant's serialized name, not its Java
                // name, so renaming a constant's serialized form makes old saves fall back to the
                // default.
                String name = tag.getString(id);
                for (E constant : constants) {
                    if (constant.getSerializedName().equals(name)) return constant;
                }
                // A null result makes readOrDefault return the default rather than failing the
                // load.
                return null;
            }

            @Override
            public void write(HolderLookup.Provider r, CompoundTag tag, String id, E v) {
                tag.putString(id, v.getSerializedName());
            }
        };
        // An enum with no constants fails at constants.get(0). The range 0..size-1 lets the
        // control treat min and max as indexes into options.
        return new ConfigField<>(id, ConfigFieldType.ENUM_CYCLE, constants.get(0), st, UnaryOperator.identity(), constants, 0, constants.size() - 1, false);
    }

    /** Reads and writes one field type against a compound tag. */
    private interface Storage<T> {
        /**
         * Gates read in readOrDefault, so it must check the same tag type that read expects, or
         * read may see a wrongly typed value.
         */
        boolean present(CompoundTag tag, String id);

        /**
         * May return null only to signal an unusable value; readOrDefault then returns the
         * default.
         */
        T read(HolderLookup.Provider r, CompoundTag tag, String id);

        /**
         * Receives a value that write has already sanitized.
         */
        void write(HolderLookup.Provider r, CompoundTag tag, String id, T value);
    }
}
