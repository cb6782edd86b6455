// Stand-in for NeoForge's ModConfigSpec: typed config values with defaults, read from and written to a toml file.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.neoforged.fml.config.IConfigSpec;

import org.jetbrains.annotations.Nullable;

public class ModConfigSpec implements IConfigSpec {
    private final List<ConfigValue<?>> values;
    private @Nullable CommentedFileConfig loadedConfig;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
        for (ConfigValue<?> value : values) {
            value.spec = this;
        }
    }

    @Override
    public boolean isEmpty() {
        return values.isEmpty();
    }

    // Stand-in: reads the toml file (creating it if absent), puts each missing or invalid value back to
    // its default, writes the comments and saves the corrected file.
    @Override
    public synchronized void load(Path file) {
        try {
            Files.createDirectories(file.toAbsolutePath().getParent());
        } catch (java.io.IOException e) {
            throw new IllegalStateException("Cannot create config directory for " + file, e);
        }
        CommentedFileConfig config = CommentedFileConfig.builder(file, TomlFormat.instance())
                .sync().preserveInsertionOrder().build();
        config.load();
        for (ConfigValue<?> value : values) {
            value.correct(config);
        }
        config.save();
        for (ConfigValue<?> value : values) {
            value.clearCache();
        }
        loadedConfig = config;
    }

    @Override
    public synchronized void save() {
        if (loadedConfig != null) {
            loadedConfig.save();
        }
    }

    @Override
    public synchronized void unload() {
        if (loadedConfig != null) {
            loadedConfig.close();
        }
        loadedConfig = null;
        for (ConfigValue<?> value : values) {
            value.clearCache();
        }
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final List<String> currentPath = new ArrayList<>();
        private String[] comment = new String[0];
        private @Nullable String translation;

        public Builder comment(String... comment) {
            this.comment = comment.clone();
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(fullPath(path), () -> defaultValue));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(fullPath(path), () -> defaultValue, min, max));
        }

        public ModConfigSpec build() {
            if (!currentPath.isEmpty()) {
                throw new IllegalArgumentException("The config spec still has pushed paths: " + currentPath);
            }
            return new ModConfigSpec(values);
        }

        private List<String> fullPath(String path) {
            List<String> full = new ArrayList<>(currentPath);
            full.addAll(Arrays.asList(path.split("\\.")));
            return full;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            for (ConfigValue<?> existing : values) {
                if (existing.path.equals(value.path)) {
                    throw new IllegalArgumentException("Config value " + value.path + " is defined twice");
                }
            }
            List<String> lines = new ArrayList<>(Arrays.asList(comment));
            if (!value.rangeComment.isEmpty()) {
                lines.add(value.rangeComment);
            }
            value.comment = String.join("\n", lines);
            value.translation = translation;
            comment = new String[0];
            translation = null;
            values.add(value);
            return value;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        final List<String> path;
        private final Supplier<T> defaultSupplier;
        private final Predicate<Object> validator;
        final String rangeComment;
        String comment = "";
        @Nullable String translation;
        @Nullable ModConfigSpec spec;
        private @Nullable T cachedValue;

        ConfigValue(List<String> path, Supplier<T> defaultSupplier, Predicate<Object> validator, String rangeComment) {
            this.path = List.copyOf(path);
            this.defaultSupplier = defaultSupplier;
            this.validator = validator;
            this.rangeComment = rangeComment;
        }

        public T getDefault() {
            return defaultSupplier.get();
        }

        // Before the spec's file is loaded this answers the default value.
        @Override
        public T get() {
            if (spec == null) {
                throw new IllegalStateException("Cannot get config value before spec is built");
            }
            CommentedFileConfig config = spec.loadedConfig;
            if (config == null) {
                return getDefault();
            }
            if (cachedValue == null) {
                cachedValue = convert(config.get(path));
            }
            return cachedValue;
        }

        public void set(T value) {
            if (spec == null || spec.loadedConfig == null) {
                throw new IllegalStateException("Cannot set config value before the config is loaded");
            }
            spec.loadedConfig.set(path, value instanceof Enum<?> e ? e.name() : value);
            cachedValue = value;
        }

        public void save() {
            if (spec != null) {
                spec.save();
            }
        }

        public void clearCache() {
            cachedValue = null;
        }

        @SuppressWarnings("unchecked")
        protected T convert(Object raw) {
            return (T) raw;
        }

        protected Object toFileValue(T value) {
            return value;
        }

        void correct(CommentedConfig config) {
            Object raw = config.get(path);
            if (raw == null || !validator.test(raw)) {
                config.set(path, toFileValue(getDefault()));
            }
            if (!comment.isEmpty()) {
                config.setComment(path, " " + comment.replace("\n", "\n "));
            }
        }

        @Override
        public String toString() {
            return String.join(".", path);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> implements java.util.function.BooleanSupplier {
        BooleanValue(List<String> path, Supplier<Boolean> defaultSupplier) {
            super(path, defaultSupplier, o -> o instanceof Boolean, "");
        }

        @Override
        public boolean getAsBoolean() {
            return get();
        }
    }

    public static class IntValue extends ConfigValue<Integer> implements java.util.function.IntSupplier {
        IntValue(List<String> path, Supplier<Integer> defaultSupplier, int min, int max) {
            super(path, defaultSupplier, o -> o instanceof Number n && n.longValue() == n.doubleValue()
                    && n.longValue() >= min && n.longValue() <= max, "Range: " + min + " ~ " + max);
        }

        @Override
        protected Integer convert(Object raw) {
            return ((Number) raw).intValue();
        }

        @Override
        public int getAsInt() {
            return get();
        }
    }
}
