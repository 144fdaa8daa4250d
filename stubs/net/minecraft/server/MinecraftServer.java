// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.server;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;

/** The integrated server: the three vanilla levels plus one per data/<ns>/dimension/<name>.json on the classpath. */
public class MinecraftServer {
    public final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final GameRules rules = new GameRules();
    private final PlayerList playerList = new PlayerList();
    private final StructureTemplateManager templates = new StructureTemplateManager();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private int tickCount;

    public MinecraftServer() {
        // Each level here carries one fixed biome, while host levels take their biomes from a
        // biome source that varies with position.
        add(Level.f_46428_, new DimensionType(true, false, -64, 384, 384), new Biome("minecraft:plains", 0.8F));
        add(Level.NETHER, new DimensionType(false, true, 0, 256, 128), new Biome("minecraft:nether_wastes", 2.0F));
        add(Level.END, new DimensionType(false, false, 0, 256, 256), new Biome("minecraft:the_end", 0.5F));
        Pattern dim = Pattern.compile("data/([^/]+)/dimension/(.+)\\.json");
        Pattern layer = Pattern.compile("\"block\"\\s*:\\s*\"([^\"]+)\"\\s*,\\s*\"height\"\\s*:\\s*(\\d+)");
        for (String path : resources()) {
            Matcher m = dim.matcher(path);
            if (!m.matches()) continue;
            String json = resource(path), type = jsonValue(json, "type"), biome = jsonValue(json, "biome");
            String t = type == null ? null : resource(data(type, "dimension_type"));
            String temp = biome == null ? null : jsonValue(resource(data(biome, "worldgen/biome")), "temperature");
            ServerLevel l = add(Level.key(m.group(1) + ":" + m.group(2)), new DimensionType(!"false".equals(jsonValue(t, "has_skylight")),
                    "true".equals(jsonValue(t, "has_ceiling")), num(t, "min_y", -64), num(t, "height", 384), num(t, "logical_height", 384)),
                    new Biome(biome == null ? "minecraft:plains" : biome, temp == null ? 0.8F : Float.parseFloat(temp)));
            Matcher lm = layer.matcher(json);
            if (lm.find()) {
                l.layers.clear();
                do {
                    BlockState st = Blocks.parse(lm.group(1));
                    // A block id that does not parse becomes a default block here, while the host
                    // rejects a flat layer naming an unknown block.
                    for (int i = Integer.parseInt(lm.group(2)); i > 0; i--) l.layers.add(st == null ? Blocks.f_50069_.m_49966_() : st);
                } while (lm.find());
            }
        }
    }

    private static int num(String json, String key, int def) {
        String v = jsonValue(json, key);
        return v == null ? def : Integer.parseInt(v);
    }

    private ServerLevel add(ResourceKey<Level> key, DimensionType type, Biome biome) {
        return levels.computeIfAbsent(key, k -> new ServerLevel(this, k, type, biome));
    }

    public ServerLevel m_129783_() { return levels.get(Level.f_46428_); }
    public ServerLevel m_129880_(ResourceKey<Level> key) { return levels.get(key); }
    public GameRules m_129900_() { return rules; }
    public int m_129921_() { return tickCount; }
    public PlayerList m_6846_() { return playerList; }
    public StructureTemplateManager m_236738_() { return templates; }
    public ServerAdvancementManager m_129889_() { return advancements; }

    /**
     * Levels already exist when ServerAboutToStartEvent fires here, while the host posts it before
     * creating levels and then posts ServerStartingEvent and ServerStartedEvent, which this stub
     * never posts.
     */
    public void start() {
        MinecraftForge.EVENT_BUS.post(new ServerAboutToStartEvent(this));
        net.minecraft.world.entity.npc.VillagerTrades.load(); // the server's data loads: villager trades
    }
    /**
     * Only ServerStoppedEvent is posted here, while the host posts ServerStoppingEvent before it.
     */
    public void stop() { MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(this)); }

    /** One game tick: ServerTickEvent START, every level (time, weather, entities), then END. */
    public void tickServer() {
        // The time supplier always answers true here, while the host reports whether time is left
        // in the current tick.
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, () -> true, this));
        tickCount++;
        for (ServerLevel l : List.copyOf(levels.values())) l.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, () -> true, this));
    }

    // ---- data files on the classpath
    private static String data(String id, String dir) {
        int c = id.indexOf(':');
        return "data/" + (c < 0 ? "minecraft" : id.substring(0, c)) + "/" + dir + "/" + id.substring(c + 1) + ".json";
    }

    /** The text of a classpath resource, or null. */
    public static String resource(String path) {
        try (InputStream in = MinecraftServer.class.getClassLoader().getResourceAsStream(path)) {
            return in == null ? null : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /** Every resource path under data/ on the classpath (directories and jars). */
    public static List<String> resources() {
        List<String> out = new ArrayList<>();
        try {
            for (URL u : Collections.list(MinecraftServer.class.getClassLoader().getResources("data"))) {
                if (u.getProtocol().equals("file")) {
                    Path root = Paths.get(u.toURI()).getParent();
                    try (Stream<Path> s = Files.walk(root.resolve("data"))) {
                        s.filter(Files::isRegularFile).forEach(p -> out.add(root.relativize(p).toString().replace('\\', '/')));
                    }
                } else if (u.getProtocol().equals("jar")) {
                    String f = u.getPath().substring(5, u.getPath().indexOf('!'));
                    try (JarFile j = new JarFile(java.net.URLDecoder.decode(f, StandardCharsets.UTF_8))) {
                        j.stream().filter(e -> !e.isDirectory() && e.getName().startsWith("data/")).forEach(e -> out.add(e.getName()));
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot list data resources", e);
        }
        return out;
    }

    /** The first value of a key in a JSON text (string, number or boolean), or null. */
    public static String jsonValue(String json, String key) {
        if (json == null) return null;
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*(?:\"([^\"]*)\"|([-0-9.eE]+|true|false))").matcher(json);
        return m.find() ? (m.group(1) != null ? m.group(1) : m.group(2)) : null;
    }

    /** The strings of a JSON array under a key, or an empty list. */
    public static List<String> jsonStrings(String json, String key) {
        List<String> out = new ArrayList<>();
        Matcher m = json == null ? null : Pattern.compile("\"" + key + "\"\\s*:\\s*\\[([^\\]]*)]").matcher(json);
        if (m != null && m.find()) {
            Matcher s = Pattern.compile("\"([^\"]*)\"").matcher(m.group(1));
            while (s.find()) out.add(s.group(1));
        }
        return out;
    }
}
