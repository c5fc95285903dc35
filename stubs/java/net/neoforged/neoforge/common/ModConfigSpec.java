// Stand-in for NeoForge's ModConfigSpec: the builder, typed values and loading from a TOML file with
// NightConfig (a missing file or key gives the default; a bad value is reset to the default).
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.mojang.logging.LogUtils;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.slf4j.Logger;

public class ModConfigSpec {
    private static final Logger LOGGER = LogUtils.getLogger();

    private final List<ConfigValue<?>> values;
    private boolean loaded;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public List<ConfigValue<?>> getValues() {
        return values;
    }

    /**
     * Reads the file but never writes it, whereas NeoForge creates a missing file and saves
     * corrected values back.
     */
    public void load(Path file) {
        Config config = Config.inMemory();
        if (Files.exists(file)) {
            try (Reader reader = Files.newBufferedReader(file)) {
                config = new TomlParser().parse(reader);
            } catch (Exception e) {
                LOGGER.error("Failed to read config {}: {}", file, e.getMessage());
            }
        }
        for (ConfigValue<?> value : values) value.load(config.get(value.path));
        loaded = true;
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final String path;
        private final String translationKey;
        private final T defaultValue;
        /** Returns the converted value, or null when the raw value is not acceptable. */
        private final Function<Object, T> reader;
        private T value;

        ConfigValue(String path, String translationKey, T defaultValue, Function<Object, T> reader) {
            this.path = path;
            this.translationKey = translationKey;
            this.defaultValue = defaultValue;
            this.reader = reader;
            this.value = defaultValue;
        }

        void load(Object raw) {
            T read = raw == null ? null : reader.apply(raw);
            if (raw != null && read == null) {
                LOGGER.warn("Config value {} = {} is invalid, reset to {}", path, raw, defaultValue);
            }
            value = read != null ? read : defaultValue;
        }

        public String getTranslationKey() {
            return translationKey;
        }

        /**
         * Gives the default before load, whereas NeoForge's throws when a value is read before its
         * config is loaded.
         */
        @Override
        public T get() {
            return value;
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(String path, String key, int defaultValue, int min, int max) {
            super(path, key, defaultValue, raw -> raw instanceof Number n && n.longValue() == n.doubleValue()
                    && n.longValue() >= min && n.longValue() <= max ? (Integer) n.intValue() : null);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(String path, String key, double defaultValue, double min, double max) {
            super(path, key, defaultValue, raw -> raw instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max
                    ? (Double) n.doubleValue() : null);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, String key, boolean defaultValue) {
            super(path, key, defaultValue, raw -> raw instanceof Boolean b ? b : null);
        }
    }

    public static class EnumValue<E extends Enum<E>> extends ConfigValue<E> {
        EnumValue(String path, String key, E defaultValue) {
            super(path, key, defaultValue, raw -> {
                for (E constant : defaultValue.getDeclaringClass().getEnumConstants()) {
                    if (constant.name().equalsIgnoreCase(String.valueOf(raw))) return constant;
                }
                return null;
            });
        }
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String translation;

        /**
         * Comments are dropped here, whereas NeoForge's builder writes them into the file.
         */
        public Builder comment(String... lines) {
            return this;
        }

        public Builder translation(String key) {
            this.translation = key;
            return this;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            translation = null;
            return value;
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(path, translation, defaultValue, min, max));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(path, translation, defaultValue, min, max));
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(path, translation, defaultValue));
        }

        public ConfigValue<String> define(String path, String defaultValue) {
            return add(new ConfigValue<>(path, translation, defaultValue, raw -> raw instanceof String s ? s : null));
        }

        public <E extends Enum<E>> EnumValue<E> defineEnum(String path, E defaultValue) {
            return add(new EnumValue<>(path, translation, defaultValue));
        }

        public <T> ConfigValue<List<? extends T>> defineList(String path, List<? extends T> defaultValue,
                Supplier<T> newElement, Predicate<Object> elementValidator) {
            return add(new ConfigValue<List<? extends T>>(path, translation, defaultValue, raw -> {
                if (!(raw instanceof List<?> list)) return null;
                List<T> read = new ArrayList<>();
                for (Object element : list) {
                    Object normalized = element instanceof Long l && l == l.intValue() ? (Object) l.intValue() : element;
                    if (!elementValidator.test(normalized)) return null;
                    @SuppressWarnings("unchecked")
                    T typed = (T) normalized;
                    read.add(typed);
                }
                return read;
            }));
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(List.copyOf(values));
        }
    }
}
