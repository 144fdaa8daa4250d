// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.advancements;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.resources.ResourceLocation;

// An advancement read from data/<ns>/advancements/<path>.json: its id and its criteria (name -> trigger id).
public class Advancement {
    private static final Pattern TRIGGER = Pattern.compile("\"trigger\"\\s*:\\s*\"([^\"]*)\"");
    private final ResourceLocation id;
    private final Map<String, String> criteria;

    public Advancement(ResourceLocation id, Map<String, String> criteria) {
        this.id = id;
        this.criteria = criteria;
    }

    public ResourceLocation getId() { return id; }

    /**
     * Each criterion maps to its trigger id as a string, where Minecraft's getCriteria gives
     * Criterion objects.
     */
    public Map<String, String> m_138325_() { return criteria; }

    // The advancement file on the classpath, or null when there is none.
    public static Advancement load(ResourceLocation id) {
        String path = "data/" + id.m_135827_() + "/advancements/" + id.m_135815_() + ".json";
        try (InputStream in = Advancement.class.getClassLoader().getResourceAsStream(path)) {
            return in == null ? null : new Advancement(id, criteria(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        } catch (IOException e) {
            return null;
        }
    }

    // The keys of the top-level "criteria" object, each with the trigger named inside its value.
    private static Map<String, String> criteria(String json) {
        Map<String, String> out = new LinkedHashMap<>();
        int at = json.indexOf("\"criteria\"");
        if (at < 0) return out;
        String key = null;
        int depth = 0, valueStart = 0;
        for (int i = json.indexOf('{', at); i < json.length(); i++) {
            char c = json.charAt(i);
            if (c == '"') {
                int end = i + 1;
                while (json.charAt(end) != '"') end += json.charAt(end) == '\\' ? 2 : 1;
                if (depth == 1 && key == null) { key = json.substring(i + 1, end); valueStart = end; }
                i = end;
            } else if (c == '{' || c == '[') {
                depth++;
            } else if (c == '}' || c == ']' || (c == ',' && depth == 1)) {
                if (depth == 1 && key != null) {
                    Matcher m = TRIGGER.matcher(json.substring(valueStart, i));
                    out.put(key, m.find() ? m.group(1) : "");
                    key = null;
                }
                if (c != ',' && --depth == 0) break;
            }
        }
        return out;
    }
}
