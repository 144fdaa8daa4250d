// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.network.chat;

import java.io.File;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/** The en_us translations of every namespace found under assets/ on the classpath, loaded on first use. */
public final class Lang {
    private static Map<String, String> table;

    private Lang() { }

    /** The translation of key, or the key itself when no language file has it. */
    public static String get(String key) {
        String v = table().get(key);
        if (v != null) return v;
        // The host's own language file is not here: its item, block, entity and effect names read from their ids.
        String[] k = key.split("\\.");
        // Only three-part keys of the four listed kinds get a name built from the id, as
        // item.minecraft.oak_log gives Oak Log. Any other host-namespace key comes back as itself,
        // even where the host's language file may hold a text.
        if (k.length != 3 || !k[1].equals("minecraft") || !java.util.Set.of("item", "block", "entity", "effect").contains(k[0])) return key;
        StringBuilder sb = new StringBuilder();
        for (String w : k[2].split("_")) sb.append(sb.length() > 0 ? " " : "").append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
        return sb.toString();
    }

    private static synchronized Map<String, String> table() {
        if (table != null) return table;
        table = new HashMap<>();
        try {
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            Enumeration<URL> roots = (cl != null ? cl : Lang.class.getClassLoader()).getResources("assets");
            while (roots.hasMoreElements()) {
                URL u = roots.nextElement();
                if ("file".equals(u.getProtocol())) {
                    File[] spaces = new File(u.toURI()).listFiles();
                    if (spaces == null) continue;
                    for (File ns : spaces) {
                        File f = new File(ns, "lang/en_us.json");
                        if (f.isFile()) parse(Files.readString(f.toPath()));
                    }
                } else if (u.openConnection() instanceof JarURLConnection c) {
                    JarFile jar = c.getJarFile();
                    for (Enumeration<JarEntry> es = jar.entries(); es.hasMoreElements(); ) {
                        JarEntry e = es.nextElement();
                        if (e.getName().matches("assets/[^/]+/lang/en_us\\.json"))
                            try (InputStream in = jar.getInputStream(e)) { parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)); }
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read language files", e);
        }
        return table;
    }

    /** A flat JSON object of strings. */
    private static void parse(String s) {
        int[] p = {s.indexOf('{') + 1};
        while (true) {
            skip(s, p);
            if (p[0] >= s.length() || s.charAt(p[0]) == '}') return;
            String k = string(s, p);
            skip(s, p); p[0]++; skip(s, p);
            // Values are kept as written, while the host's loader rewrites %d and %f placeholders
            // to %s, so such a value fails to format in MutableComponent here.
            table.put(k, string(s, p));
            skip(s, p);
            if (p[0] < s.length() && s.charAt(p[0]) == ',') p[0]++;
        }
    }

    private static void skip(String s, int[] p) { while (p[0] < s.length() && Character.isWhitespace(s.charAt(p[0]))) p[0]++; }

    private static String string(String s, int[] p) {
        if (s.charAt(p[0]) != '"') throw new IllegalArgumentException("expected a string at " + p[0]);
        StringBuilder sb = new StringBuilder();
        for (int i = p[0] + 1; ; i++) {
            char c = s.charAt(i);
            if (c == '"') { p[0] = i + 1; return sb.toString(); }
            if (c != '\\') { sb.append(c); continue; }
            c = s.charAt(++i);
            switch (c) {
                case 'n' -> sb.append('\n');
                case 't' -> sb.append('\t');
                case 'r' -> sb.append('\r');
                case 'b' -> sb.append('\b');
                case 'f' -> sb.append('\f');
                case 'u' -> { sb.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16)); i += 4; }
                default -> sb.append(c);
            }
        }
    }
}
