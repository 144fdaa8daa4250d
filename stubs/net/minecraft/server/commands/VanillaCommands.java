// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.server.commands;

import static com.mojang.brigadier.arguments.IntegerArgumentType.getInteger;
import static com.mojang.brigadier.arguments.IntegerArgumentType.integer;
import static com.mojang.brigadier.arguments.StringArgumentType.getString;
import static com.mojang.brigadier.arguments.StringArgumentType.greedyString;
import static com.mojang.brigadier.arguments.StringArgumentType.word;

import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.phys.Vec3;

/** give, setblock, fill, summon, tp, weather, time, gamerule, effect, kill, gamemode and place structure. */
public final class VanillaCommands {
    private VanillaCommands() { }

    /** x y z, each an absolute number or ~offset from the source position. */
    public record Coords(double[] v, boolean[] rel, boolean[] whole) {
        public Vec3 vec(CommandSourceStack s, boolean center) {
            Vec3 o = s.getPosition();
            double[] at = {o.f_82479_, o.f_82480_, o.f_82481_}, r = new double[3];
            for (int i = 0; i < 3; i++) r[i] = rel[i] ? at[i] + v[i] : v[i] + (center && whole[i] && i != 1 ? 0.5 : 0);
            return new Vec3(r[0], r[1], r[2]);
        }

        public BlockPos block(CommandSourceStack s) { return BlockPos.m_274446_(vec(s, false)); }
    }

    public static final ArgumentType<Coords> COORDS = r -> {
        Coords c = new Coords(new double[3], new boolean[3], new boolean[3]);
        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                if (!r.canRead() || r.peek() != ' ') throw new CommandSyntaxException("Incomplete (expected 3 coordinates)", r);
                r.skip();
            }
            int start = r.getCursor();
            // A ^ local coordinate fails the number check below and is reported as an invalid
            // coordinate, unlike vanilla, which reads it relative to the source's facing.
            String s = r.readUnquotedString(), n = s.startsWith("~") ? s.substring(1) : s;
            c.rel()[i] = s.startsWith("~");
            c.whole()[i] = !n.contains(".");
            try {
                if (!n.matches("-?[0-9.]*") || n.isEmpty() && !c.rel()[i]) throw new NumberFormatException();
                c.v()[i] = n.isEmpty() ? 0 : Double.parseDouble(n);
            } catch (NumberFormatException e) {
                r.setCursor(start);
                throw new CommandSyntaxException(s.isEmpty() ? "Expected a coordinate" : "Invalid coordinate '" + s + "'", r);
            }
        }
        return c;
    };

    /** A block state id[prop=value,...]. */
    public static final ArgumentType<BlockState> BLOCK = r -> {
        int start = r.getCursor();
        String s = r.readUnquotedString();
        BlockState st;
        try {
            st = Blocks.parse(s);
        } catch (RuntimeException e) {
            st = null;
        }
        if (st != null) return st;
        r.setCursor(start);
        throw new CommandSyntaxException("Unknown block type or property in '" + s + "'", r);
    };

    private static final Pattern TIME = Pattern.compile("(\\d+(?:\\.\\d+)?)([dst]?)");

    /** A duration in ticks: n, ns (seconds) or nd (days). */
    public static final ArgumentType<Integer> TIME_ARG = r -> {
        int start = r.getCursor();
        Matcher m = TIME.matcher(r.readUnquotedString());
        if (m.matches()) return (int) (Double.parseDouble(m.group(1)) * switch (m.group(2)) { case "d" -> 24000; case "s" -> 20; default -> 1; });
        r.setCursor(start);
        throw new CommandSyntaxException("Invalid time, expected a number with an optional unit d, s or t", r);
    };

    private static LiteralArgumentBuilder<CommandSourceStack> lit(String n) { return Commands.m_82127_(n); }
    private static <T> RequiredArgumentBuilder<CommandSourceStack, T> arg(String n, ArgumentType<T> t) { return Commands.m_82129_(n, t); }
    private static LiteralArgumentBuilder<CommandSourceStack> op(String n) { return lit(n).requires(s -> s.m_6761_(2)); }

    public static void register(CommandDispatcher<CommandSourceStack> d) {
        // The item is a bare id read as one word, so item data in braces is not accepted, unlike
        // vanilla's item argument.
        d.register(op("give").then(arg("targets", EntityArgument.players()).then(arg("item", word()).executes(c -> give(c, 1))
                .then(arg("count", integer(1)).executes(c -> give(c, getInteger(c, "count")))))));

        var setblock = arg("block", BLOCK).executes(c -> setblock(c, "replace"));
        for (String m : List.of("replace", "keep", "destroy")) setblock.then(lit(m).executes(c -> setblock(c, m)));
        d.register(op("setblock").then(arg("pos", COORDS).then(setblock)));

        var fill = arg("block", BLOCK).executes(c -> fill(c, "replace", null))
                .then(lit("replace").executes(c -> fill(c, "replace", null)).then(arg("filter", BLOCK).executes(c -> fill(c, "replace", c.getArgument("filter", BlockState.class)))));
        for (String m : List.of("keep", "destroy", "hollow", "outline")) fill.then(lit(m).executes(c -> fill(c, m, null)));
        d.register(op("fill").then(arg("from", COORDS).then(arg("to", COORDS).then(fill))));

        d.register(op("summon").then(arg("entity", word()).executes(c -> summon(c, null, ""))
                .then(arg("pos", COORDS).executes(c -> summon(c, c.getArgument("pos", Coords.class), ""))
                        .then(arg("nbt", greedyString()).executes(c -> summon(c, c.getArgument("pos", Coords.class), getString(c, "nbt")))))));

        // Only the location and destination-entity forms are registered here, without the rotation
        // and facing forms that vanilla's tp offers.
        d.register(op("tp").then(arg("location", COORDS).executes(c -> tp(c, List.of(self(c)), null)))
                .then(arg("destination", EntityArgument.entity()).executes(c -> tp(c, List.of(self(c)), EntityArgument.getEntity(c, "destination"))))
                .then(arg("targets", EntityArgument.entities())
                        .then(arg("location", COORDS).executes(c -> tp(c, EntityArgument.getEntities(c, "targets"), null)))
                        .then(arg("destination", EntityArgument.entity()).executes(c -> tp(c, EntityArgument.getEntities(c, "targets"), EntityArgument.getEntity(c, "destination"))))));

        var weather = op("weather");
        for (String w : List.of("clear", "rain", "thunder"))
            weather.then(lit(w).executes(c -> weather(c, w, -1)).then(arg("duration", TIME_ARG).executes(c -> weather(c, w, c.getArgument("duration", Integer.class)))));
        d.register(weather);

        var set = lit("set").then(arg("time", TIME_ARG).executes(c -> time(c, c.getArgument("time", Integer.class), false)));
        int[] named = {1000, 6000, 13000, 18000};
        String[] names = {"day", "noon", "night", "midnight"};
        for (int i = 0; i < 4; i++) { int t = named[i]; set.then(lit(names[i]).executes(c -> time(c, t, false))); }
        var query = lit("query");
        for (String q : List.of("daytime", "gametime", "day")) query.then(lit(q).executes(c -> {
            ServerLevel l = c.getSource().getLevel();
            return ok(c, "The time is " + (q.equals("gametime") ? l.m_46467_() % Integer.MAX_VALUE : q.equals("day") ? l.m_46468_() / 24000 : l.m_46468_() % 24000));
        }));
        d.register(op("time").then(set).then(query).then(lit("add").then(arg("time", TIME_ARG).executes(c -> time(c, c.getArgument("time", Integer.class), true)))));

        // Any word is accepted as a rule name and checked only when the command runs, and every
        // value is read as one word; vanilla registers each game rule as its own literal with an
        // argument of the rule's type.
        d.register(op("gamerule").then(arg("rule", word()).suggests((c, b) -> SharedSuggestionProvider.m_82981_(GameRules.keys().keySet().stream(), b))
                .executes(c -> gamerule(c, null)).then(arg("value", word()).executes(c -> gamerule(c, getString(c, "value"))))));

        // Without a seconds argument, every effect lasts 30 seconds (600 ticks) here, while
        // vanilla gives an instant effect a single tick.
        d.register(op("effect").then(lit("give").then(arg("targets", EntityArgument.entities()).then(arg("effect", word()).executes(c -> effect(c, 30, 0))
                        .then(arg("seconds", integer(1, 1000000)).executes(c -> effect(c, getInteger(c, "seconds"), 0))
                                .then(arg("amplifier", integer(0, 255)).executes(c -> effect(c, getInteger(c, "seconds"), getInteger(c, "amplifier"))))))))
                .then(lit("clear").executes(c -> clear(c, List.of(self(c)), null)).then(arg("targets", EntityArgument.entities())
                        .executes(c -> clear(c, EntityArgument.getEntities(c, "targets"), null))
                        .then(arg("effect", word()).executes(c -> clear(c, EntityArgument.getEntities(c, "targets"), effect(getString(c, "effect"))))))));

        d.register(op("kill").executes(c -> kill(c, List.of(self(c)))).then(arg("targets", EntityArgument.entities()).executes(c -> kill(c, EntityArgument.getEntities(c, "targets")))));

        var gamemode = op("gamemode");
        for (Player.GameMode m : Player.GameMode.values()) {
            String n = m.name().toLowerCase(Locale.ROOT);
            gamemode.then(lit(n).executes(c -> gamemode(c, List.of(c.getSource().m_81375_()), m))
                    .then(arg("target", EntityArgument.players()).executes(c -> gamemode(c, EntityArgument.getPlayers(c, "target"), m))));
        }
        d.register(gamemode);

        d.register(op("place").then(lit("structure").then(arg("structure", word()).executes(c -> place(c, c.getSource().getPosition()))
                .then(arg("pos", COORDS).executes(c -> place(c, c.getArgument("pos", Coords.class).vec(c.getSource(), false)))))));
    }

    // ---- helpers
    private static int ok(CommandContext<CommandSourceStack> c, String msg) {
        c.getSource().m_288197_(() -> Component.m_237113_(msg), true);
        return 1;
    }

    private static CommandSyntaxException fail(String msg) { return new CommandSyntaxException(msg); }

    private static Entity self(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        if (c.getSource().getEntity() == null) throw fail("An entity is required to run this command here");
        return c.getSource().getEntity();
    }

    private static String name(Entity e) { return e.m_5446_().getString(); }
    private static String who(List<? extends Entity> l, String kind) { return l.size() == 1 ? name(l.get(0)) : l.size() + " " + kind; }

    private static ResourceLocation id(String s) throws CommandSyntaxException {
        ResourceLocation id = ResourceLocation.m_135820_(s);
        if (id == null) throw fail("Invalid ID '" + s + "'");
        return id;
    }

    private static MobEffect effect(String s) throws CommandSyntaxException {
        ResourceLocation id = id(s);
        MobEffect e = MobEffects.BY_NAME.get(id.toString());
        if (e == null) e = BuiltInRegistries.f_256974_.get(id);
        if (e == null) throw fail("Unknown effect: " + id);
        return e;
    }

    private static String xyz(double x, double y, double z) { return String.format(Locale.ROOT, "%.2f, %.2f, %.2f", x, y, z); }

    // ---- commands
    private static int give(CommandContext<CommandSourceStack> c, int count) throws CommandSyntaxException {
        ResourceLocation id = id(getString(c, "item"));
        Item item = BuiltInRegistries.f_257033_.get(id);
        if (item == null) throw fail("Unknown item '" + id + "'");
        List<ServerPlayer> players = List.copyOf(EntityArgument.getPlayers(c, "targets"));
        String shown = new ItemStack(item).getHoverName().getString();
        for (ServerPlayer p : players)
            for (int left = count; left > 0; ) {
                ItemStack st = new ItemStack(item, Math.min(left, item.getMaxStackSize()));
                left -= st.getCount();
                if (!p.m_150109_().m_36054_(st) || !st.m_41619_()) p.m_36176_(st, false);
            }
        return ok(c, "Gave " + count + " [" + shown + "] to " + who(players, "players"));
    }

    private static int setblock(CommandContext<CommandSourceStack> c, String mode) throws CommandSyntaxException {
        ServerLevel l = c.getSource().getLevel();
        BlockPos p = c.getArgument("pos", Coords.class).block(c.getSource());
        if (mode.equals("keep") && !l.m_46859_(p)) throw fail("Could not set the block");
        if (mode.equals("destroy")) l.m_46961_(p, true);
        if (!l.m_7731_(p, c.getArgument("block", BlockState.class), 2)) throw fail("Could not set the block");
        return ok(c, "Changed the block at " + p.m_123341_() + ", " + p.m_123342_() + ", " + p.m_123343_());
    }

    private static int fill(CommandContext<CommandSourceStack> c, String mode, BlockState filter) throws CommandSyntaxException {
        ServerLevel l = c.getSource().getLevel();
        BlockPos a = c.getArgument("from", Coords.class).block(c.getSource()), b = c.getArgument("to", Coords.class).block(c.getSource());
        int x0 = Math.min(a.m_123341_(), b.m_123341_()), y0 = Math.min(a.m_123342_(), b.m_123342_()), z0 = Math.min(a.m_123343_(), b.m_123343_());
        int x1 = Math.max(a.m_123341_(), b.m_123341_()), y1 = Math.max(a.m_123342_(), b.m_123342_()), z1 = Math.max(a.m_123343_(), b.m_123343_());
        long size = (long) (x1 - x0 + 1) * (y1 - y0 + 1) * (z1 - z0 + 1);
        if (size > 32768) throw fail("Too many blocks in the specified area (maximum 32768, specified " + size + ")");
        BlockState st = c.getArgument("block", BlockState.class);
        int n = 0;
        for (int x = x0; x <= x1; x++)
            for (int y = y0; y <= y1; y++)
                for (int z = z0; z <= z1; z++) {
                    BlockPos p = new BlockPos(x, y, z);
                    boolean edge = x == x0 || x == x1 || y == y0 || y == y1 || z == z0 || z == z1;
                    // The filter is compared by block type only, so any properties given in it are
                    // ignored. This is unlike vanilla's block predicate, which also checks
                    // properties and accepts tags.
                    if (!edge && mode.equals("outline") || mode.equals("keep") && !l.m_46859_(p) || filter != null && !l.m_8055_(p).m_60713_(filter.m_60734_())) continue;
                    if (mode.equals("destroy")) l.m_46961_(p, true);
                    if (l.m_7731_(p, !edge && mode.equals("hollow") ? Blocks.f_50016_.m_49966_() : st, 2)) n++;
                }
        if (n == 0) throw fail("No blocks were filled");
        return ok(c, "Successfully filled " + n + " block(s)");
    }

    private static int summon(CommandContext<CommandSourceStack> c, Coords pos, String nbt) throws CommandSyntaxException {
        ServerLevel l = c.getSource().getLevel();
        EntityType<?> type = EntityType.byId(id(getString(c, "entity")).toString());
        Entity e = type == null || !type.canSummon ? null : type.m_20615_(l);
        if (e == null) throw fail("Unable to summon entity");
        Vec3 v = pos == null ? c.getSource().getPosition() : pos.vec(c.getSource(), true);
        if (l.outside(BlockPos.m_274446_(v))) throw fail("Invalid position for summon");
        e.m_7678_(v.f_82479_, v.f_82480_, v.f_82481_, e.m_146908_(), e.m_146909_());
        if (e instanceof Mob m) m.m_6518_(l, l.m_6436_(e.m_20183_()), MobSpawnType.COMMAND, null, null);
        // Of the NBT, only a villager's VillagerData is read: {VillagerData:{profession:"minecraft:cartographer",level:4}}.
        Matcher data = Pattern.compile("VillagerData:\\{([^}]*)}").matcher(nbt);
        if (e instanceof Villager villager && data.find()) {
            Matcher prof = Pattern.compile("profession:\"?([\\w:]+)").matcher(data.group(1));
            Matcher lvl = Pattern.compile("level:(\\d+)").matcher(data.group(1));
            String name = prof.find() ? new ResourceLocation(prof.group(1)).m_135815_() : villager.profession().name();
            villager.setVillagerData(VillagerProfession.ALL.stream().filter(p -> p.name().equals(name)).findFirst().orElse(VillagerProfession.NONE),
                    lvl.find() ? Integer.parseInt(lvl.group(1)) : villager.villagerLevel());
        }
        if (!l.m_7967_(e)) throw fail("Unable to summon entity due to duplicate UUIDs");
        return ok(c, "Summoned new " + name(e));
    }

    private static int tp(CommandContext<CommandSourceStack> c, List<Entity> targets, Entity dest) throws CommandSyntaxException {
        ServerLevel l = dest == null ? c.getSource().getLevel() : (ServerLevel) dest.m_9236_();
        Vec3 v = dest == null ? c.getArgument("location", Coords.class).vec(c.getSource(), true) : dest.m_20182_();
        for (Entity e : targets) {
            if (e instanceof ServerPlayer p) p.m_8999_(l, v.f_82479_, v.f_82480_, v.f_82481_, p.m_146908_(), p.m_146909_());
            else {
                if (e.m_9236_() != l) e.m_9236_().removeEntity(e);
                e.m_7678_(v.f_82479_, v.f_82480_, v.f_82481_, e.m_146908_(), e.m_146909_());
                l.m_7967_(e);
            }
            e.m_20256_(e.m_20184_().m_82542_(1, 0, 1));
            e.f_19789_ = 0;
        }
        return ok(c, "Teleported " + who(targets, "entities") + " to " + (dest != null ? name(dest) : xyz(v.f_82479_, v.f_82480_, v.f_82481_)));
    }

    private static int weather(CommandContext<CommandSourceStack> c, String w, int ticks) {
        ServerLevel l = c.getSource().getServer().m_129783_();
        var rnd = l.f_46441_;
        switch (w) {
            case "clear" -> l.m_8606_(ticks < 0 ? 12000 + rnd.m_188503_(168000) : ticks, 0, false, false);
            case "rain" -> l.m_8606_(0, ticks < 0 ? 12000 + rnd.m_188503_(12000) : ticks, true, false);
            default -> l.m_8606_(0, ticks < 0 ? 3600 + rnd.m_188503_(12000) : ticks, true, true);
        }
        return ok(c, "Set the weather to " + (w.equals("thunder") ? "rain & thunder" : w));
    }

    private static int time(CommandContext<CommandSourceStack> c, int t, boolean add) {
        for (ServerLevel l : c.getSource().getServer().levels.values()) l.dayTime = add ? l.dayTime + t : t;
        return ok(c, "Set the time to " + (add ? c.getSource().getLevel().m_46468_() % 24000 : t));
    }

    private static int gamerule(CommandContext<CommandSourceStack> c, String value) throws CommandSyntaxException {
        String rule = getString(c, "rule");
        GameRules.Key<?> key = GameRules.keys().get(rule);
        if (key == null) throw fail("Unknown game rule: " + rule);
        GameRules.Value<?> v = c.getSource().getServer().m_129900_().get(key);
        if (value == null) return ok(c, "Gamerule " + rule + " is currently set to: " + v);
        if (!v.set(value)) throw fail("Invalid value '" + value + "' for gamerule " + rule);
        return ok(c, "Gamerule " + rule + " is now set to: " + v);
    }

    private static int effect(CommandContext<CommandSourceStack> c, int seconds, int amp) throws CommandSyntaxException {
        MobEffect e = effect(getString(c, "effect"));
        List<Entity> done = EntityArgument.getEntities(c, "targets").stream()
                .filter(t -> t instanceof LivingEntity le && le.m_7292_(new MobEffectInstance(e, seconds * 20, amp))).toList();
        if (done.isEmpty()) throw fail("Unable to apply this effect (target is either immune to effects, or has something stronger)");
        return ok(c, "Applied effect " + id(getString(c, "effect")) + " to " + who(done, "targets"));
    }

    private static int clear(CommandContext<CommandSourceStack> c, List<Entity> targets, MobEffect e) throws CommandSyntaxException {
        List<Entity> done = targets.stream().filter(t -> t instanceof LivingEntity le && (e == null ? !le.getActiveEffects().isEmpty() : le.m_21023_(e))).toList();
        if (done.isEmpty()) throw fail(e == null ? "Target has no effects to remove" : "Target doesn't have the requested effect");
        for (Entity t : done) if (e == null) ((LivingEntity) t).removeAllEffects(); else ((LivingEntity) t).m_21195_(e);
        return ok(c, (e == null ? "Removed every effect" : "Removed effect " + e) + " from " + who(done, "targets"));
    }

    private static int kill(CommandContext<CommandSourceStack> c, List<Entity> targets) {
        for (Entity e : targets) e.m_6074_();
        return ok(c, "Killed " + who(targets, "entities"));
    }

    private static int gamemode(CommandContext<CommandSourceStack> c, Collection<ServerPlayer> players, Player.GameMode m) {
        String mode = m.name().charAt(0) + m.name().substring(1).toLowerCase(Locale.ROOT) + " Mode";
        // Each listed player counts toward the result and gets a message even if already in that
        // mode, whereas vanilla skips players whose mode does not change.
        for (ServerPlayer p : players) {
            p.setGameMode(m);
            ok(c, p == c.getSource().getEntity() ? "Set own game mode to " + mode : "Set " + name(p) + "'s game mode to " + mode);
        }
        return players.size();
    }

    private static int place(CommandContext<CommandSourceStack> c, Vec3 at) throws CommandSyntaxException {
        ResourceLocation id = id(getString(c, "structure"));
        BlockPos p = BlockPos.m_274446_(at);
        if (!Structure.place(c.getSource().getLevel(), id, p)) throw fail("Failed to place structure " + id);
        return ok(c, "Generated structure " + id + " at " + p.m_123341_() + ", " + p.m_123342_() + ", " + p.m_123343_());
    }
}
