/*
 * Checks that every translation key the mod's Java sources can produce has an entry in the English
 * lang file. It reads the lang file's keys, then scans each source file for quoted key literals
 * and splits them into whole keys and prefixes that the code joins with a name. Each prefix is
 * filled out from name lists pulled out of particular source files by regex, plus sampled random
 * rolls. The registered items, blocks, entity types and effects add their own keys, and the test
 * fails if any collected key is absent from the lang file.
 */
package dev.dorredex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.dorredex.origin.AcceleratorAftermath;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.RandomSource;
import org.junit.jupiter.api.Test;

/** Issue 10: every translation key the code can produce resolves in assets/dorredex/lang/en_us.json. */
class LangTest {
    /**
     * Group 1 takes a quoted literal whose first segment is one of the listed kinds followed by
     * .dorredex, and group 2 records a + right after the closing quote. The second alternative
     * puts key.categories.dorredex into group 3, since that key has no .dorredex right after its
     * first segment.
     */
    private static final Pattern KEY = Pattern.compile(
            "\"((?:message|key|screen|ability|injury|power|entity|item|block|effect|filled_map|itemGroup)\\.dorredex[A-Za-z0-9_.]*)\"(\\s*\\+)?"
                    + "|\"(key\\.categories\\.dorredex)\"");

    /**
     * Paths are relative to the working directory, so the test must run from the project root; the
     * same holds for the walks of src/main/java below.
     */
    private static String source(String file) throws IOException {
        return Files.readString(Path.of("src/main/java/dev/dorredex", file));
    }

    /**
     * Returns group 1 of every match, sorted and without duplicates, or an empty set when nothing
     * matches.
     */
    private static Set<String> all(String text, String regex) {
        Set<String> out = new TreeSet<>();
        Matcher m = Pattern.compile(regex).matcher(text);
        while (m.find()) out.add(m.group(1));
        return out;
    }

    @Test
    void everyKeyTheCodeCanProduceResolves() throws IOException {
        Set<String> lang;
        try (InputStream in = LangTest.class.getClassLoader().getResourceAsStream("assets/dorredex/lang/en_us.json")) {
            // Takes each line that starts with a quoted string followed by a colon, so the lang
            // file must keep one key per line.
            lang = all(new String(in.readAllBytes(), StandardCharsets.UTF_8), "(?m)^\\s*\"([^\"]+)\"\\s*:");
        }
        Set<String> keys = new TreeSet<>();
        Set<String> prefixes = new TreeSet<>();
        try (Stream<Path> files = Files.walk(Path.of("src/main/java"))) {
            for (Path f : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".java"))::iterator) {
                Matcher m = KEY.matcher(Files.readString(f));
                while (m.find()) {
                    // A literal followed by + or ending in a dot or underscore, such as
                    // "message.dorredex.weather_" + key, is only the start of a key, so it goes to
                    // prefixes instead of keys.
                    if (m.group(3) != null) keys.add(m.group(3));
                    else if (m.group(2) != null || m.group(1).endsWith(".") || m.group(1).endsWith("_")) prefixes.add(m.group(1));
                    else keys.add(m.group(1));
                }
            }
        }
        // Keys built from a prefix plus a name: each name the code can put there.
        String names = "\\{([^}]*)\\}";
        Map<String, Set<String>> built = new TreeMap<>();
        // The inner call finds the brace body after NAMES = and the outer call pulls every quoted
        // word from it; because all returns a sorted set, iterator().next() takes the smallest
        // body if a file had several.
        built.put("entity.dorredex.villain.", all(all(source("content/RiftVillainEntity.java"), "NAMES = " + names).iterator().next(), "\"(\\w+)\""));
        built.put("injury.dorredex.", all(all(source("origin/Injuries.java"), "NAMES = " + names).iterator().next(), "\"(\\w+)\""));
        built.put("message.dorredex.", all(source("server/SpeedForce.java"), "say\\(p, \"(\\w+)\"\\)"));
        built.put("message.dorredex.weather_", all(source("server/WeatherPowers.java"), "key = \"(\\w+)\";"));
        Set<String> pending = new TreeSet<>();
        try (Stream<Path> files = Files.walk(Path.of("src/main/java"))) {
            // Constant names are lower-cased with Locale.ROOT so they map the same way under any
            // default locale.
            for (Path f : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".java"))::iterator)
                all(Files.readString(f), "setPending\\(PowerType\\.(\\w+)").forEach(p -> pending.add(p.toLowerCase(Locale.ROOT)));
        }
        RandomSource random = RandomSource.m_216327_();
        // Two hundred rolls sample the outcomes AcceleratorAftermath.roll returns, and only
        // outcomes that come up are added.
        for (int i = 0; i < 200; i++) pending.add(AcceleratorAftermath.roll(random).name().toLowerCase(Locale.ROOT));
        built.put("power.dorredex.", pending);
        // A prefix found in the sources without an entry here, or an entry that no source uses,
        // fails this check, so a new concatenated key must be listed above.
        assertEquals(built.keySet(), prefixes, "every prefix the code builds keys from is known here");
        built.forEach((prefix, ns) -> {
            // An empty name set means a regex above stopped matching, which would otherwise drop
            // that prefix's keys without notice.
            assertTrue(!ns.isEmpty(), prefix);
            ns.forEach(n -> keys.add(prefix + n));
        });
        // The registered content's names.
        TestGame.run();
        names(keys, BuiltInRegistries.f_257033_, "item");
        names(keys, BuiltInRegistries.f_256975_, "block");
        names(keys, BuiltInRegistries.f_256780_, "entity");
        names(keys, BuiltInRegistries.f_256974_, "effect");
        // Guards against a scan that found almost nothing, in which case the missing-key check
        // below would pass with nothing to check.
        assertTrue(keys.size() > 200, "keys found: " + keys.size());
        Set<String> missing = new TreeSet<>(keys);
        missing.removeAll(lang);
        assertEquals(Set.of(), missing);
    }

    private static <T> void names(Set<String> keys, Registry<T> registry, String kind) {
        // Keeps ids in the dorredex namespace; items use their own description id, and other kinds
        // are built as kind.dorredex. plus the id's path.
        registry.keySet().stream().filter(id -> id.m_135827_().equals("dorredex")).forEach(id -> keys.add(
                kind.equals("item") ? ((net.minecraft.world.item.Item) registry.get(id)).getDescriptionId() : kind + ".dorredex." + id.m_135815_()));
    }
}
