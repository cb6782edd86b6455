// Stand-in for NeoForge's ModConfigSpec: typed config values with defaults, read from and written to a toml file.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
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
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        CommentedFileConfig config = CommentedFileConfig.builder(file, TomlFormat.instance())
                .sync().preserveInsertionOrder().build();
        config.load();
        for (ConfigValue<?> value : values) {
            if (!value.validator.test(config.get(value.path))) {
                // An out-of-range integer is reset to the default here, whereas NeoForge clamps it
                // to the nearer bound of its range.
                config.set(value.path, value.defaultValue);
            }
            config.setComment(value.path, " " + value.comment.replace("\n", "\n "));
            value.cachedValue = null;
        }
        config.save();
        loadedConfig = config;
    }

    @Override
    public synchronized void unload() {
        if (loadedConfig != null) {
            loadedConfig.close();
        }
        loadedConfig = null;
        for (ConfigValue<?> value : values) {
            value.cachedValue = null;
        }
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment = "";

        public Builder comment(String... comment) {
            this.comment = String.join("\n", comment);
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(path, defaultValue));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            IntValue value = add(new IntValue(path, defaultValue, min, max));
            value.comment += "\nfrom " + min + " to " + max;
            return value;
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(values);
        }

        private <V extends ConfigValue<?>> V add(V value) {
            value.comment = comment;
            comment = "";
            values.add(value);
            return value;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        final String path;
        final T defaultValue;
        final Predicate<Object> validator;
        String comment = "";
        @Nullable ModConfigSpec spec;
        @Nullable T cachedValue;

        ConfigValue(String path, T defaultValue, Predicate<Object> validator) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.validator = validator;
        }

        // Before the spec's file is loaded this answers the default value.
        @Override
        public T get() {
            if (spec == null) {
                throw new IllegalStateException(path + " is read before its spec is built");
            }
            CommentedFileConfig config = spec.loadedConfig;
            // NeoForge's get throws an IllegalStateException at this point instead of falling back
            // to the default.
            if (config == null) {
                return defaultValue;
            }
            if (cachedValue == null) {
                cachedValue = convert(config.get(path));
            }
            return cachedValue;
        }

        public void set(T value) {
            if (spec == null || spec.loadedConfig == null) {
                throw new IllegalStateException(path + " is set while no config file is loaded");
            }
            spec.loadedConfig.set(path, value);
            cachedValue = value;
        }

        @SuppressWarnings("unchecked")
        protected T convert(Object raw) {
            return (T) raw;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, boolean defaultValue) {
            super(path, defaultValue, o -> o instanceof Boolean);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(String path, int defaultValue, int min, int max) {
            super(path, defaultValue, o -> o instanceof Number n && n.longValue() == n.doubleValue()
                    && n.longValue() >= min && n.longValue() <= max);
        }

        @Override
        protected Integer convert(Object raw) {
            return ((Number) raw).intValue();
        }
    }
}
