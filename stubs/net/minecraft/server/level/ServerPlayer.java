// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.server.level;

import java.util.*;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.portal.PortalInfo;
import net.minecraftforge.common.util.ITeleporter;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;
    public final ServerGamePacketListenerImpl f_8906_ = new ServerGamePacketListenerImpl(this);
    private final PlayerAdvancements advancements = new PlayerAdvancements();
    private ResourceKey<Level> respawnDimension = Level.f_46428_;
    private BlockPos respawnPos;
    private GlobalPos lastDeath;
    private final Set<Entity> tracked = new HashSet<>();

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.f_8924_ = server;
    }

    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }
    public PlayerAdvancements m_8960_() { return advancements; }
    public BlockPos m_8961_() { return respawnPos; }
    public ResourceKey<Level> m_8963_() { return respawnDimension; }
    public void setRespawnPosition(ResourceKey<Level> dim, BlockPos pos) {
        respawnDimension = dim;
        respawnPos = pos;
    }
    public Optional<GlobalPos> m_219759_() { return Optional.ofNullable(lastDeath); }

    /** The death screen's Respawn: this player object comes back as the host's new player would (a new entity's
     *  capabilities, full health, at its spawn point); Clone carries the dead one's capabilities, then PlayerRespawnEvent. */
    public void respawn() {
        if (!isDead()) return;
        ServerPlayer old = new ServerPlayer(f_8924_, m_284548_(), m_6302_());
        old.swapCaps(this);
        old.invalidateCaps(); // the dead player was removed
        revive();
        ServerLevel dest = f_8924_.m_129880_(respawnDimension) != null ? f_8924_.m_129880_(respawnDimension) : f_8924_.m_129783_();
        BlockPos at = respawnPos != null ? respawnPos : dest.m_220360_();
        m_8999_(dest, at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5, 0F, 0F);
        post(new PlayerEvent.Clone(this, old, true));
        post(new PlayerEvent.PlayerRespawnEvent(this, false));
    }

    /** The host's save of a player: UUID, level, position and rotation, health, game mode, abilities, inventory and ForgeCaps. */
    public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        t.m_128359_("UUID", m_20148_().toString());
        t.m_128359_("Dimension", m_9236_().m_46472_().m_135782_().toString());
        // The host writes position as a Pos list of three doubles, rotation as a Rotation list and
        // game mode as the int playerGameType. A tag from this stub's save therefore does not have
        // the host's layout.
        t.m_128347_("X", m_20185_());
        t.m_128347_("Y", m_20186_());
        t.m_128347_("Z", m_20189_());
        t.m_128350_("Yaw", m_146908_());
        t.m_128350_("Pitch", m_146909_());
        t.m_128350_("Health", m_21223_());
        t.m_128359_("GameMode", gameMode.name());
        t.m_128379_("MayFly", m_150110_().f_35936_);
        t.m_128379_("Flying", m_150110_().f_35935_);
        ListTag inventory = new ListTag();
        for (int i = 0; i < m_150109_().m_6643_(); i++) {
            ItemStack s = m_150109_().m_8020_(i);
            if (s.m_41619_()) continue;
            CompoundTag item = new CompoundTag();
            item.m_128405_("Slot", i);
            item.m_128359_("id", BuiltInRegistries.f_257033_.m_7981_(s.m_41720_()).toString());
            item.m_128405_("Count", s.getCount());
            if (s.m_41783_() != null) item.m_128365_("tag", s.m_41783_().m_6426_());
            inventory.add(item);
        }
        t.m_128365_("Inventory", inventory);
        t.m_128365_("ForgeCaps", serializeCaps());
        ListTag done = new ListTag();
        advancements.getDone().forEach(id -> done.add(new StringTag(id.toString())));
        t.m_128365_("Advancements", done);   // the host keeps these in the player's advancements file
        return t;
    }

    /** Reads a saved player into this new one, in the level it was saved in. */
    public void load(CompoundTag t) {
        setUUID(UUID.fromString(t.m_128461_("UUID")));
        f_8924_.levels.values().stream().filter(l -> l.m_46472_().m_135782_().toString().equals(t.m_128461_("Dimension"))).findFirst().ifPresent(this::setLevel);
        m_7678_(t.m_128459_("X"), t.m_128459_("Y"), t.m_128459_("Z"), t.m_128457_("Yaw"), t.m_128457_("Pitch"));
        setGameMode(GameMode.valueOf(t.m_128461_("GameMode")));
        m_150110_().f_35936_ = t.m_128471_("MayFly");
        m_150110_().f_35935_ = t.m_128471_("Flying");
        ListTag inventory = t.m_128437_("Inventory", 10);
        for (int i = 0; i < inventory.size(); i++) {
            CompoundTag item = inventory.m_128728_(i);
            ItemStack s = new ItemStack(BuiltInRegistries.f_257033_.get(new ResourceLocation(item.m_128461_("id"))), item.m_128451_("Count"));
            if (item.m_128441_("tag")) s.setTag(item.m_128469_("tag"));
            m_150109_().setItem(item.m_128451_("Slot"), s);
        }
        deserializeCaps(t.m_128469_("ForgeCaps"));
        for (var id : t.m_128437_("Advancements", 8)) advancements.getDone().add(new ResourceLocation(((StringTag) id).value()));
        m_21153_(t.m_128457_("Health"));
    }

    /** Switches game mode and sets the abilities that go with it. */
    public void setGameMode(GameMode mode) {
        gameMode = mode;
        var a = m_150110_();
        a.f_35937_ = mode == GameMode.CREATIVE;
        a.invulnerable = a.f_35936_ = mode == GameMode.CREATIVE || mode == GameMode.SPECTATOR;
        a.f_35935_ = mode == GameMode.SPECTATOR || a.f_35935_ && a.f_35936_;
        m_6885_();
    }

    @Override
    public void startSleeping(BlockPos bed) {
        super.startSleeping(bed);
        setRespawnPosition(m_9236_().m_46472_(), bed);
    }

    @Override
    public void m_6667_(DamageSource s) {
        lastDeath = new GlobalPos(m_9236_().m_46472_(), m_20183_());
        super.m_6667_(s);
    }

    /** Moves the player, to another level if needed (firing PlayerChangedDimensionEvent). */
    public void m_8999_(ServerLevel level, double x, double y, double z, float yaw, float pitch) {
        ServerLevel from = m_284548_();
        if (level != from) {
            stopSleeping();
            from.removeEntity(this);
            setLevel(level);
            level.m_7967_(this);
        }
        m_7678_(x, y, z, yaw, pitch);
        if (level != from)
            post(new PlayerEvent.PlayerChangedDimensionEvent(this, from.m_46472_(), level.m_46472_()));
    }

    @Override
    public Entity changeDimension(ServerLevel dest, ITeleporter teleporter) {
        // Forge's ServerPlayer first posts EntityTravelToDimensionEvent and returns null if that
        // event is cancelled. This stub posts no such event and only asks the teleporter.
        PortalInfo info = teleporter.getPortalInfo(this, dest, d -> new PortalInfo(m_20182_(), m_20184_(), m_146908_(), m_146909_()));
        if (info == null) return null;
        m_8999_(dest, info.f_77676_.f_82479_, info.f_77676_.f_82480_, info.f_77676_.f_82481_, info.f_77678_, info.f_77679_);
        m_20256_(info.f_77677_);
        return this;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        updateTracking();
    }

    /** Entities within 80 blocks in the player's level are tracked: start/stop seen + StartTracking. */
    private void updateTracking() {
        // The host gives each entity type its own tracking range, clamped by view distance, and
        // Forge posts PlayerEvent.StopTracking when an entity leaves it. This stub uses a fixed 80
        // blocks for all entities and posts only StartTracking.
        Set<Entity> now = new HashSet<>(m_9236_().m_6249_(this, m_20191_().m_82400_(80), e -> !e.m_213877_()));
        for (Entity e : tracked)
            if (!now.contains(e)) e.m_6452_(this);
        for (Entity e : now)
            if (!tracked.contains(e)) {
                e.m_6457_(this);
                post(new PlayerEvent.StartTracking(this, e));
            }
        tracked.clear();
        tracked.addAll(now);
    }
}
