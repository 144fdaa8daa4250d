// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.commands.arguments.selector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

// A player name or a selector @s/@p/@r/@a/@e with options [type=, name=, distance=, limit=, sort=], resolved when the command runs.
public class EntitySelector {
    private final String name;
    private final char kind;
    private final Map<String, String> options;
    private final boolean playersOnly;

    private EntitySelector(String name, char kind, Map<String, String> options, boolean playersOnly) {
        this.name = name;
        this.kind = kind;
        this.options = options;
        this.playersOnly = playersOnly || "\0apr".indexOf(kind) >= 0 || "player".equals(options.get("type"));
    }

    public static EntitySelector parse(StringReader reader, boolean single, boolean playersOnly) throws CommandSyntaxException {
        int start = reader.getCursor();
        String token = reader.readUnquotedString();
        if (token.isEmpty()) throw new CommandSyntaxException("Invalid name or UUID", reader);
        Map<String, String> options = new HashMap<>();
        EntitySelector s;
        // Here a plain token is only ever a player name. Minecraft's selector parser also accepts
        // an entity UUID in this place.
        if (token.charAt(0) != '@') {
            s = new EntitySelector(token, '\0', options, true);
        } else {
            char kind = token.length() > 1 ? token.charAt(1) : ' ';
            String rest = token.substring(Math.min(2, token.length()));
            reader.setCursor(start);
            if ("sprae".indexOf(kind) < 0) throw new CommandSyntaxException("Unknown selector type '" + token + "'", reader);
            if (!rest.isEmpty()) {
                if (!rest.startsWith("[") || !rest.endsWith("]")) throw new CommandSyntaxException("Expected end of options", reader);
                for (String opt : rest.substring(1, rest.length() - 1).split(",")) {
                    if (opt.isBlank()) continue;
                    String[] kv = opt.split("=", 2);
                    String key = kv[0].trim();
                    // Only these five options are accepted. Minecraft's parser also knows
                    // position, box, rotation, tag, team, score, level, gamemode, nbt, advancement
                    // and predicate options.
                    if (kv.length < 2 || !List.of("type", "name", "distance", "limit", "sort").contains(key))
                        throw new CommandSyntaxException("Unknown option '" + key + "'", reader);
                    options.put(key, kv[1].trim());
                    if (key.equals("limit") && !kv[1].trim().matches("[1-9][0-9]{0,8}"))
                        throw new CommandSyntaxException("Invalid integer '" + kv[1] + "'", reader);
                }
            }
            s = new EntitySelector(null, kind, options, playersOnly);
            if (single && s.limit() != 1)
                throw new CommandSyntaxException("Only one " + (playersOnly ? "player" : "entity") + " is allowed, but the provided selector allows more than one", reader);
            if (playersOnly && kind == 'e' && !"player".equals(options.get("type")))
                throw new CommandSyntaxException("Only players may be affected by this command, but the provided selector includes entities", reader);
            reader.setCursor(start + token.length());
        }
        return s;
    }

    private int limit() {
        if (options.containsKey("limit")) return Integer.parseInt(options.get("limit"));
        return kind == 's' || kind == 'p' || kind == 'r' ? 1 : Integer.MAX_VALUE;
    }

    public Entity findOne(CommandSourceStack source) throws CommandSyntaxException {
        List<Entity> all = findAll(source);
        if (all.size() > 1) throw new CommandSyntaxException("Only one entity is allowed, but the provided selector allows more than one");
        return all.get(0);
    }

    public List<Entity> findAll(CommandSourceStack source) throws CommandSyntaxException {
        List<Entity> found = new ArrayList<>();
        Vec3 at = source.getPosition();
        if (kind == '\0') {
            // The name must match exactly, case included, whereas Minecraft's player list looks
            // names up ignoring case.
            source.getServer().m_6846_().m_11314_().stream().filter(p -> p.m_6302_().equals(name)).forEach(found::add);
        } else if (kind == 's') {
            if (source.getEntity() != null) found.add(source.getEntity());
        } else if (playersOnly) {
            found.addAll(source.getServer().m_6846_().m_11314_());
        } else {
            // Only the source's own level is searched. For @e, Minecraft searches every level of
            // the server unless a position or distance option ties it to one.
            found.addAll(source.getLevel().m_6443_(Entity.class, new AABB(-3.0E7, -2048, -3.0E7, 3.0E7, 2048, 3.0E7), e -> true));
        }
        found.removeIf(e -> !matches(e, at) || (playersOnly && !(e instanceof ServerPlayer)) || (kind != 's' && kind != 'a' && kind != '\0' && !e.m_6084_()));
        String sort = options.getOrDefault("sort", kind == 'p' ? "nearest" : kind == 'r' ? "random" : "arbitrary");
        Comparator<Entity> near = Comparator.comparingDouble(e -> e.m_20275_(at.f_82479_, at.f_82480_, at.f_82481_));
        switch (sort) {
            case "nearest" -> found.sort(near);
            case "furthest" -> found.sort(near.reversed());
            case "random" -> Collections.shuffle(found);
            default -> { }
        }
        if (found.size() > limit()) found = new ArrayList<>(found.subList(0, limit()));
        if (found.isEmpty()) throw new CommandSyntaxException(playersOnly ? "No player was found" : "No entity was found");
        return found;
    }

    private boolean matches(Entity e, Vec3 at) {
        String type = options.get("type");
        if (type != null) {
            boolean not = type.startsWith("!");
            String want = not ? type.substring(1) : type;
            ResourceLocation key = e.m_6095_().key();
            // Entity type tags are not understood and an unknown type is not rejected. Minecraft
            // accepts tags here and fails on an unknown type.
            if (String.valueOf(key).equals(want.contains(":") ? want : "minecraft:" + want) == not) return false;
        }
        if (options.containsKey("name") && !e.m_5446_().getString().equals(options.get("name"))) return false;
        String range = options.get("distance");
        if (range != null) {
            double d = Math.sqrt(e.m_20275_(at.f_82479_, at.f_82480_, at.f_82481_));
            String[] mm = range.contains("..") ? range.split("\\.\\.", -1) : new String[]{range, range};
            if (!mm[0].isEmpty() && d < Double.parseDouble(mm[0])) return false;
            if (!mm[1].isEmpty() && d > Double.parseDouble(mm[1])) return false;
        }
        return true;
    }
}
