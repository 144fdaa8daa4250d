// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.commands.VanillaCommands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.network.simple.SimpleChannel;
import org.lwjgl.glfw.GLFW;

/**
 * The start: a game console that does the host's part. It loads the mod, starts the server with the
 * flat world, logs in the player Dev at 0.5 64 0.5 and runs one line at a time (shared/STANDIN.md).
 */
public final class GameConsole {
    public final MinecraftServer server;
    public ServerPlayer player;
    public final Minecraft mc = Minecraft.m_91087_();
    private final Commands commands = new Commands();
    private boolean verbose;

    public static void main(String[] args) throws Exception {
        GameConsole console = new GameConsole();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) console.line(line);
        console.stop();
    }

    public GameConsole() {
        ModLoader.load();
        mc.registerClient(ModLoader.modBus());
        server = new MinecraftServer();
        server.start();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
        VanillaCommands.register(commands.getDispatcher());
        ServerPlayer dev = new ServerPlayer(server, server.m_129783_(), "Dev");
        dev.m_6034_(0.5, 64, 0.5);
        join(dev);
    }

    private void join(ServerPlayer p) {
        player = p;
        server.m_6846_().m_11314_().add(p);
        p.m_284548_().m_7967_(p);
        mc.login(p);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(p));
        System.out.printf(Locale.ROOT, "[console] Dev logged in at %s %s %s in %s%n", (float) p.m_20185_(), (float) p.m_20186_(), (float) p.m_20189_(), p.m_9236_().m_46472_().m_135782_());
    }

    private void leave() {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        mc.logout();
    }

    public void stop() {
        leave();
        server.stop();
    }

    /** Leaves the world and opens it again: the player and every level's saved data are written to NBT, and a new Dev is read from it (blocks stay in memory). */
    private void rejoin() {
        leave();
        CompoundTag saved = player.save();
        player.m_284548_().removeEntity(player);
        server.m_6846_().m_11314_().remove(player);
        player.invalidateCaps();
        for (ServerLevel level : server.levels.values()) level.m_8895_().unload();
        ServerPlayer dev = new ServerPlayer(server, server.m_129783_(), "Dev");
        dev.load(saved);
        join(dev);
    }

    /** Runs one console line. */
    public void line(String raw) {
        String line = raw.trim();
        if (line.isEmpty() || line.startsWith("#")) return;
        if (line.startsWith("/")) {
            commands.performPrefixedCommand(CommandSourceStack.forPlayer(player, 4), line);
            return;
        }
        String[] a = line.split("\\s+");
        try {
            switch (a[0]) {
                case "tick" -> tick(a.length > 1 ? Integer.parseInt(a[1]) : 1);
                case "key" -> key(a[1], a.length > 2 ? Integer.parseInt(a[2]) : 1);
                case "walk" -> walk(Integer.parseInt(a[1]), a.length > 2 ? mapping(a[2]) : null);
                case "look" -> { player.m_146922_(Float.parseFloat(a[1])); player.setXRot(Float.parseFloat(a[2])); }
                case "hold" -> hold(a[1], a.length > 2 ? Integer.parseInt(a[2]) : 1);
                case "use" -> use(a);
                case "sneak" -> player.setShiftKeyDown(a.length < 2 || !a[1].equals("off"));
                case "attack" -> attack();
                case "sleep" -> sleep();
                case "respawn" -> player.respawn();
                case "rejoin" -> rejoin();
                case "screen" -> screen();
                case "click" -> click(line.substring(6).trim());
                case "type" -> type(Integer.parseInt(a[1]), line.replaceFirst("^type\\s+\\S+\\s*", ""));
                case "press" -> mc.f_91080_.m_7933_(keyCode(a[1]), 0, 0);
                case "close" -> mc.f_91080_.m_7379_();
                case "frame" -> frame();
                case "gui" -> mc.f_91066_.f_92062_ = a[1].equals("hide");
                case "camera" -> mc.f_91066_.cameraType = a.length > 1 && a[1].equals("third") ? net.minecraft.client.CameraType.THIRD_PERSON_BACK : net.minecraft.client.CameraType.FIRST_PERSON;
                case "state" -> state();
                case "entities" -> entities(a.length > 1 ? Double.parseDouble(a[1]) : 16);
                case "blocks" -> blocks(a);
                case "tab" -> tab();
                case "verbose" -> verbose();
                default -> System.out.println("[console] unknown line: " + line);
            }
        } catch (RuntimeException e) {
            System.out.println("[console] " + line + " failed: " + e);
            if (verbose) e.printStackTrace(System.out);
        }
    }

    /** n game ticks: the server, then the client. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            server.tickServer();
            mc.tick();
        }
    }

    private static KeyMapping mapping(String name) {
        KeyMapping k = KeyMapping.byKey(keyCode(name));
        if (k == null) throw new IllegalArgumentException("no key mapping on " + name);
        return k;
    }

    private void key(String name, int ticks) {
        KeyMapping k = mapping(name);
        k.setDown(true);
        tick(Math.max(1, ticks));
        k.setDown(false);
    }

    private static int keyCode(String name) {
        return switch (name.toUpperCase(Locale.ROOT)) {
            case "[" -> GLFW.GLFW_KEY_LEFT_BRACKET;
            case "]" -> GLFW.GLFW_KEY_RIGHT_BRACKET;
            case "SPACE" -> GLFW.GLFW_KEY_SPACE;
            case "ESCAPE", "ESC" -> GLFW.GLFW_KEY_ESCAPE;
            case "ENTER" -> GLFW.GLFW_KEY_ENTER;
            default -> name.length() == 1 ? Character.toUpperCase(name.charAt(0)) : Integer.parseInt(name);
        };
    }

    /** Walks along the look direction; distance per tick follows the movement-speed attribute. The key, if any, is pressed on the last tick. */
    private void walk(int ticks, KeyMapping key) {
        Vec3 start = player.m_20182_();
        mc.f_91066_.f_92085_.setDown(true);   // walking is holding the forward key
        for (int i = 0; i < ticks; i++) {
            double speed = player.m_21133_(Attributes.f_22279_) * 2.16;
            double yaw = Math.toRadians(player.m_146908_());
            // Each tick this sets the horizontal velocity outright from the movement-speed
            // attribute, instead of building it up through the game's input, acceleration and
            // friction. For example, an attribute of 0.1 gives 0.1 × 2.16 = 0.216 blocks per tick.
            // Yaw 0 heads toward +z, since -sin 0 = 0 and cos 0 = 1, and yaw 90 heads toward -x.
            player.m_20334_(-Math.sin(yaw) * speed, player.m_20184_().f_82480_, Math.cos(yaw) * speed);
            if (key != null && i == ticks - 1) key.setDown(true);
            tick(1);
        }
        if (key != null) key.setDown(false);
        mc.f_91066_.f_92085_.setDown(false);
        player.m_20334_(0, player.m_20184_().f_82480_, 0);
        System.out.printf(Locale.ROOT, "[console] walked %.2f blocks%n", player.m_20182_().m_82554_(start));
    }

    private void hold(String id, int count) {
        var item = BuiltInRegistries.f_257033_.get(new ResourceLocation(id));
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item, count));
    }

    private BlockHitResult lookedAtBlock(double reach) {
        Vec3 eye = player.m_146892_(), end = eye.m_82549_(player.m_20154_().m_82490_(reach));
        return player.m_9236_().m_45547_(new ClipContext(eye, end, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
    }

    private EntityHitResult lookedAtEntity(double reach) {
        Vec3 eye = player.m_146892_(), look = player.m_20154_().m_82490_(reach);
        return ProjectileUtil.m_37287_(player, eye, eye.m_82549_(look), player.m_20191_().m_82369_(look).m_82400_(1),
                e -> e != player && e.m_6087_(), reach * reach);
    }

    /** Right-click: the block at x y z (else the entity or block looked at within 5 blocks), then the held item. */
    private void use(String[] a) {
        ServerLevel level = player.m_284548_();
        BlockHitResult hit;
        if (a.length >= 4) {
            BlockPos pos = new BlockPos(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3]));
            // In the game, the face and hit point come from where the player aims. Here the hit is
            // always the block's centre on its top face, whatever the player looks at.
            hit = new BlockHitResult(Vec3.m_82512_(pos), net.minecraft.core.Direction.UP, pos, false);
        } else {
            hit = lookedAtBlock(5);
            Vec3 eye = player.m_146892_();
            EntityHitResult on = lookedAtEntity(5);
            if (on != null && (hit.m_6662_() != HitResult.Type.BLOCK || eye.m_82557_(on.m_82450_()) < eye.m_82557_(hit.m_82450_()))
                    && on.m_82443_().m_6096_(player, InteractionHand.MAIN_HAND) != InteractionResult.PASS) return;
        }
        ItemStack held = player.m_21120_(InteractionHand.MAIN_HAND);
        if (hit.m_6662_() == HitResult.Type.BLOCK) {
            BlockState state = level.m_8055_(hit.m_82425_());
            // The block's own use runs first even while sneaking. In the game, a sneaking player
            // holding an item skips the block's use and goes straight to the item's useOn.
            InteractionResult r = state.m_60734_().m_6227_(state, level, hit.m_82425_(), player, InteractionHand.MAIN_HAND, hit);
            if (r != InteractionResult.PASS) return;
            if (!held.m_41619_() && held.useOn(player, InteractionHand.MAIN_HAND, hit) != InteractionResult.PASS) return;
        }
        if (!held.m_41619_()) held.use(level, player, InteractionHand.MAIN_HAND);
    }

    private void attack() {
        EntityHitResult hit = lookedAtEntity(4);
        if (hit != null) { player.attack(hit.m_82443_()); return; }
        BlockHitResult block = lookedAtBlock(5);
        if (block.m_6662_() != HitResult.Type.BLOCK) { System.out.println("[console] nothing to attack"); return; }
        // Left-click on a block breaks it; Forge's BreakEvent can cancel that.
        ServerLevel level = player.m_284548_();
        BlockPos pos = block.m_82425_();
        BlockState state = level.m_8055_(pos);
        if (MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.level.BlockEvent.BreakEvent(level, pos, state, player))) return;
        // The block becomes air at once, with no digging ticks and no drops. In survival, the game
        // makes the player dig for several ticks and drops the block's loot.
        level.m_7731_(pos, net.minecraft.world.level.block.Blocks.f_50016_.m_49966_(), 3);
        System.out.println("[console] broke " + BuiltInRegistries.f_256975_.m_7981_(state.m_60734_()) + " at " + pos.m_123341_() + " " + pos.m_123342_() + " " + pos.m_123343_());
    }

    private void sleep() {
        // startSleeping is called directly at the player's own position, so it skips the bed,
        // time-of-day and nearby-monster checks that the game makes when a bed is used. The player
        // also wakes after a single tick instead of lying in bed until woken.
        player.startSleeping(player.m_20183_());
        tick(1);
        player.stopSleeping();
    }

    private void screen() {
        Screen s = mc.f_91080_;
        if (s == null) { System.out.println("[screen] none"); return; }
        System.out.println("[screen] " + s.getClass().getSimpleName() + " \"" + s.f_96539_.getString() + "\"");
        int n = 0;
        for (AbstractWidget w : s.children)
            System.out.println("[screen]   " + (w instanceof EditBox e ? "box " + n++ + " \"" + e.m_94155_() + "\"" : "button \"" + w.getMessage().getString() + "\""));
        GuiGraphics g = new GuiGraphics(s.f_96543_, s.f_96544_);
        s.m_88315_(g, 0, 0, 1.0F);
        for (GuiGraphics.Text t : g.texts) System.out.printf("[screen]   text %d,%d #%06X %s%n", t.x(), t.y(), t.color() & 0xFFFFFF, t.text());
        for (GuiGraphics.Fill f : g.rects) System.out.printf("[screen]   fill %d,%d %d,%d #%08X%n", f.x0(), f.y0(), f.x1(), f.y1(), f.color());
    }

    private void click(String label) {
        for (AbstractWidget w : mc.f_91080_.children)
            if (w instanceof Button b && b.getMessage().getString().equalsIgnoreCase(label)) { b.press(); return; }
        System.out.println("[console] no button " + label);
    }

    private void type(int n, String text) {
        mc.f_91080_.children.stream().filter(w -> w instanceof EditBox).map(w -> (EditBox) w).skip(n).findFirst().orElseThrow().type(text);
    }

    private void frame() {
        GuiGraphics g = mc.frame(1.0F);
        for (GuiGraphics.Text t : g.texts) System.out.printf("[hud] %d,%d %s%n", t.x(), t.y(), t.text());
        var buffers = mc.m_91269_().m_110104_();
        System.out.println("[frame] fills=" + g.fills + " vertices=" + buffers.vertices);
        Vec3 cam = mc.f_91063_.m_109153_().m_90583_();
        StringBuilder at = new StringBuilder();
        buffers.sums.forEach((type, sum) -> {
            double n = buffers.vertices.get(type);
            var c = buffers.colours.get(type);
            var size = new org.joml.Vector3d(buffers.maxs.get(type)).sub(buffers.mins.get(type));
            at.append(String.format(Locale.ROOT, " %s=%.2f,%.2f,%.2f #%02X%02X%02X %.2fx%.2fx%.2f", type, cam.f_82479_ + sum.x / n, cam.f_82480_ + sum.y / n, cam.f_82481_ + sum.z / n,
                    Math.round(255 * c.x / n), Math.round(255 * c.y / n), Math.round(255 * c.z / n), size.x, size.y, size.z));
        });
        if (at.length() > 0) System.out.println("[frame] centres" + at);
        System.out.printf(Locale.ROOT, "[frame] camera fov x%.2f yaw %.1f pitch %.1f roll %.1f%n", mc.fovModifier, mc.cameraYaw, mc.cameraPitch, mc.cameraRoll);
    }

    private void state() {
        Vec3 p = player.m_20182_();
        System.out.printf(Locale.ROOT, "[state] %s at %.2f %.2f %.2f yaw %.1f pitch %.1f health %.1f/%.1f food %d mode %s holding %s%n",
                player.m_9236_().m_46472_().m_135782_(), p.f_82479_, p.f_82480_, p.f_82481_, player.m_146908_(), player.m_146909_(),
                player.m_21223_(), player.m_21233_(), player.m_36324_().getFoodLevel(), player.gameMode(), player.m_21120_(InteractionHand.MAIN_HAND));
        System.out.println("[state] abilities " + player.m_150110_() + " frozen " + player.m_146888_());
        for (MobEffectInstance e : player.getActiveEffects()) System.out.println("[state] effect " + e);
        ItemStack held = player.m_21120_(InteractionHand.MAIN_HAND);
        if (!held.m_41619_()) held.getTooltipLines(player.m_9236_(), net.minecraft.world.item.TooltipFlag.NORMAL).stream().skip(1)
                .forEach(c -> System.out.println("[state] tooltip " + c.getString()));
    }

    private void entities(double radius) {
        for (Entity e : player.m_9236_().m_45933_(player, player.m_20191_().m_82400_(radius))) {
            Vec3 p = e.m_20182_();
            String health = e instanceof LivingEntity l ? String.format(Locale.ROOT, " health %.1f/%.1f", l.m_21223_(), l.m_21233_()) : "";
            System.out.printf(Locale.ROOT, "[entity] #%d %s at %.2f %.2f %.2f%s%s%n", e.m_19879_(),
                    e.m_6095_().key(), p.f_82479_, p.f_82480_, p.f_82481_, health, e.isGlowing() ? " glowing" : "");
        }
    }

    private void blocks(String[] a) {
        int[] c = new int[6];
        for (int i = 0; i < 6; i++) c[i] = Integer.parseInt(a[i + 1]);
        Map<String, Integer> counts = new TreeMap<>();
        ServerLevel level = player.m_284548_();
        for (BlockPos pos : BlockPos.m_121940_(new BlockPos(c[0], c[1], c[2]), new BlockPos(c[3], c[4], c[5])))
            counts.merge(BuiltInRegistries.f_256975_.m_7981_(level.m_8055_(pos).m_60734_()).toString(), 1, Integer::sum);
        counts.forEach((k, v) -> System.out.println("[blocks] " + k + " " + v));
    }

    /** The creative inventory: each registered tab's title and its items in the order its generator adds them. */
    private void tab() {
        for (CreativeModeTab t : net.minecraft.core.Registry.of(Registries.f_279569_).stream().toList()) {
            System.out.println("[tab] " + t.getDisplayName().getString());
            for (ItemStack s : t.displayItems()) System.out.println("[tab]   " + s.getHoverName().getString() + " (" + BuiltInRegistries.f_257033_.m_7981_(s.m_41720_()) + ")");
        }
    }

    private void verbose() {
        verbose = !verbose;
        SimpleChannel.log = verbose ? System.out::println : s -> { };
        net.minecraft.world.level.Level.log = SimpleChannel.log;
        System.out.println("[console] verbose " + (verbose ? "on" : "off"));
    }
}
