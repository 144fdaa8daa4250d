// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.io.ParsingException;
import com.electronwill.nightconfig.toml.TomlFormat;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private final List<String[]> sectionComments;
    private boolean loaded;

    private ForgeConfigSpec(List<ConfigValue<?>> values, List<String[]> sectionComments) {
        this.values = values;
        this.sectionComments = sectionComments;
    }

    /** Reads the file (missing or invalid entries fall back to their default), then rewrites it in spec order with comments. */
    public void load(Path file) {
        try {
            CommentedConfig in = CommentedConfig.inMemory();
            if (Files.exists(file)) {
                try (Reader r = Files.newBufferedReader(file)) {
                    in = TomlFormat.instance().createParser().parse(r);
                } catch (ParsingException e) {
                    // unreadable file: every value takes its default and the file is rewritten
                }
            }
            CommentedConfig out = CommentedConfig.of(LinkedHashMap::new, TomlFormat.instance());
            for (ConfigValue<?> v : values) {
                v.accept(in.get(v.path));
                out.set(v.path, v.value);
                if (v.comment != null) out.setComment(v.path, v.comment);
            }
            for (String[] s : sectionComments) out.setComment(List.of(s[0].split("\\.")), s[1]);
            if (file.getParent() != null) Files.createDirectories(file.getParent());
            try (Writer w = Files.newBufferedWriter(file)) {
                TomlFormat.instance().createWriter().write(out, w);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        loaded = true;
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final List<String[]> sections = new ArrayList<>();
        private final Deque<String> path = new ArrayDeque<>();
        private String comment;

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        /**
         * The key is ignored in this stub, unlike Forge, which stores it for the value's name on
         * the config screen.
         */
        public Builder translation(String key) { return this; }

        public Builder push(String name) {
            path.addLast(name);
            if (comment != null) sections.add(new String[] {String.join(".", path), comment});
            comment = null;
            return this;
        }

        public Builder pop() {
            path.removeLast();
            return this;
        }

        private <V extends ConfigValue<?>> V add(V v) {
            String range = v.range();
            v.comment = range == null ? comment : comment == null ? range : comment + "\n" + range;
            comment = null;
            values.add(v);
            return v;
        }

        private List<String> path(String name) {
            List<String> p = new ArrayList<>(path);
            p.add(name);
            return p;
        }

        public <T> ConfigValue<T> define(String name, T def) { return add(new ConfigValue<>(path(name), def)); }

        public BooleanValue define(String name, boolean def) { return add(new BooleanValue(path(name), def)); }

        public IntValue defineInRange(String name, int def, int min, int max) { return add(new IntValue(path(name), def, min, max)); }

        public DoubleValue defineInRange(String name, double def, double min, double max) { return add(new DoubleValue(path(name), def, min, max)); }

        public ForgeConfigSpec build() {
            ForgeConfigSpec spec = new ForgeConfigSpec(new ArrayList<>(values), new ArrayList<>(sections));
            for (ConfigValue<?> v : values) v.spec = spec;
            return spec;
        }
    }

    public static class ConfigValue<T> {
        final List<String> path;
        final T def;
        String comment;
        ForgeConfigSpec spec;
        T value;

        ConfigValue(List<String> path, T def) {
            this.path = path;
            this.def = def;
        }

        public T get() {
            if (spec == null || !spec.loaded) throw new IllegalStateException("Cannot get config value before config is loaded: " + String.join(".", path));
            return value;
        }

        /**
         * Only the in-memory value changes here, unlike Forge, which also writes it into the
         * backing config so a later save keeps it.
         */
        public void set(T v) { value = v; }

        /** Converts a raw file value to this value's type, or null when it does not fit. */
        @SuppressWarnings("unchecked")
        T convert(Object raw) { return raw != null && def.getClass().isInstance(raw) ? (T) raw : null; }

        String range() { return null; }

        void accept(Object raw) {
            T v = convert(raw);
            value = v != null ? v : def;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean def) { super(path, def); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min, max;

        IntValue(List<String> path, int def, int min, int max) {
            super(path, def);
            this.min = min;
            this.max = max;
        }

        @Override
        String range() { return "Range: " + min + " ~ " + max; }

        @Override
        Integer convert(Object raw) {
            return raw instanceof Number n && n.doubleValue() == Math.rint(n.doubleValue()) && n.doubleValue() >= min && n.doubleValue() <= max ? n.intValue() : null;
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        private final double min, max;

        DoubleValue(List<String> path, double def, double min, double max) {
            super(path, def);
            this.min = min;
            this.max = max;
        }

        @Override
        String range() { return "Range: " + min + " ~ " + max; }

        @Override
        Double convert(Object raw) { return raw instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max ? n.doubleValue() : null; }
    }
}
