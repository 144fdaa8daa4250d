/*
 * Checks wild breaches, rift villains, Zoom and Zoom's lair in the strip around x 7000..7600 of
 * the running test game. setUp removes every non-player entity in a wider box and fixes the
 * villain game rules, so each test counts only what it spawns itself. Small helpers find entities
 * near the player, tick while topping up the player's health, turn the view toward an entity from
 * atan2 yaw and pitch, and kill an entity with a real player blow. Assertions read entity and
 * PowerCapability state directly, together with the text that TestGame.run returns.
 */
package dev.dorredex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.dorredex.content.BreachPortalEntity;
import dev.dorredex.content.ModContent;
import dev.dorredex.content.RiftVillainEntity;
import dev.dorredex.content.ZoomEntity;
import dev.dorredex.power.PlayerPower;
import dev.dorredex.power.PowerCapability;
import dev.dorredex.worldgen.ZoomLair;
import java.util.List;
import java.util.Locale;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

/** Issue 18: wild breaches, rift villains, Zoom, and his lair by command and by worldgen (area x 7000..7600). */
class BossesTest {
    private static ServerPlayer dev() { return TestGame.GAME.player; }

    /** Clears the mobs, breaches and drops of this area and sets the player up at x, powered (or not). */
    private static void setUp(int x, String power) {
        // The box runs from x 6900 to 7700, z ±200 and full height, wider than any test here
        // reaches, so leftovers never show up in near().
        level().m_6443_(Entity.class, new AABB(6900, -64, -200, 7700, 320, 200), e -> !(e instanceof Player)).forEach(Entity::m_146870_);
        // Tests that want natural breaches raise vvWildBreachMinutes themselves.
        TestGame.run("/dorredex clear Dev", "/gamemode survival Dev", "/effect clear Dev", "/weather clear",
                "/gamerule vvWildBreachMinutes 0", "/gamerule vvVillainXp 80", "/gamerule vvVillainStrength 1000",
                "/tp Dev " + x + " 64 0", "look 0 0");
        // A power starts at level 5, which the villain health and experience figures in
        // usingTheBreach… rely on.
        if (power != null) TestGame.run("/dorredex assign Dev " + power, "/dorredex setlevel Dev 5");
        dev().m_21153_(20f);
        dev().m_20256_(net.minecraft.world.phys.Vec3.f_82478_);
    }

    private static ServerLevel level() { return dev().m_284548_(); }

    private static PlayerPower power() { return PowerCapability.get(dev()); }

    private static <T extends Entity> List<T> near(Class<T> type, double r) {
        // Callers that take get(0) rely on setUp having left only the entity they spawned.
        return level().m_6443_(type, dev().m_20191_().m_82400_(r), e -> true);
    }

    /** Ticks n times keeping the player alive, and returns everything printed. */
    private static String ticks(int n) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            out.append(TestGame.run("tick"));
            // Health is topped up after every tick so that a fight cannot kill the player
            // mid-test. The output of all ticks is joined so any message can be searched.
            dev().m_21153_(20f);
        }
        return out.toString();
    }

    private static void face(Entity e) {
        // The view is aimed at the middle of e's height from the player's eyes. Yaw is atan2(−dx,
        // dz), so an entity straight at +z gives 0 and one at −x gives 90.
        double dx = e.m_20185_() - dev().m_20185_(), dz = e.m_20189_() - dev().m_20189_();
        double dy = e.m_20186_() + e.m_20206_() / 2 - dev().m_20188_();
        // Locale.ROOT keeps a dot as the decimal mark, which the command parser needs.
        TestGame.run(String.format(Locale.ROOT, "look %.2f %.2f", Math.toDegrees(Math.atan2(-dx, dz)),
                -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)))));
    }

    private static RiftVillainEntity villain(int variant, int dz) {
        // The z is absolute, but the player stands at z 0 after setUp, so it works as an offset.
        // The villain is then set up as the given variant at level 5.
        TestGame.run(String.format(Locale.ROOT, "/summon dorredex:rift_villain %.1f 64 %d", dev().m_20185_(), dz));
        RiftVillainEntity v = near(RiftVillainEntity.class, 30).get(0);
        v.configure(variant, 5);
        return v;
    }

    /** Kills e by the player's own blow: e brought low, the player 2 blocks off, then `attack` while looking at it. */
    private static String strike(net.minecraft.world.entity.LivingEntity e, float health) {
        // The player is placed 2 blocks toward −z of e, so the blow lands within reach.
        TestGame.run(String.format(Locale.ROOT, "/tp Dev %.2f %.2f %.2f", e.m_20185_(), e.m_20186_(), e.m_20189_() - 2));
        e.m_21153_(health);
        face(e);
        return TestGame.run("attack");
    }

    @Test
    void wildBreachCommandOpensOneDormantBreachAndRefusesASecond() {
        setUp(7000, "pyro");
        String out = TestGame.run("/dorredex wildbreach");
        assertTrue(out.contains("A wild breach tore open"), out);
        List<BreachPortalEntity> breaches = near(BreachPortalEntity.class, 60);
        assertEquals(1, breaches.size());
        BreachPortalEntity b = breaches.get(0);
        assertTrue(b.isWild() && b.isDormant());
        double d = Math.hypot(b.m_20185_() - dev().m_20185_(), b.m_20189_() - dev().m_20189_());
        // A fresh wild breach opens dormant, 23 to 45 blocks from the player on the ground plane.
        assertTrue(d >= 23 && d <= 45, "distance " + d);
        out = TestGame.run("/dorredex wildbreach");
        assertTrue(out.contains("already within 96 blocks"), out);
        assertEquals(1, near(BreachPortalEntity.class, 60).size());
    }

    @Test
    void naturalRollOpensBreachesOnlyNearPoweredPlayers() {
        setUp(7100, null);
        TestGame.run("/gamerule vvWildBreachMinutes 1");
        // 2400 ticks is two minutes at a one-minute rule, and without a power no breach may
        // appear.
        ticks(2400);
        assertTrue(near(BreachPortalEntity.class, 60).isEmpty(), "a breach opened near a player without a power");
        TestGame.run("/dorredex assign Dev frost");
        int t = 0;
        // Polls in 20-tick steps, for up to 30000 ticks, until a breach shows up.
        while (near(BreachPortalEntity.class, 60).isEmpty() && t < 30000) { ticks(20); t += 20; }
        // The rule is set back before the asserts, so a failure does not leave it at 1.
        TestGame.run("/gamerule vvWildBreachMinutes 20");
        List<BreachPortalEntity> breaches = near(BreachPortalEntity.class, 60);
        assertEquals(1, breaches.size(), "no natural breach in " + t + " ticks");
        assertTrue(breaches.get(0).isDormant());
    }

    @Test
    void usingTheBreachReleasesAScaledVillainThatIsKilledForXpAndDrops() {
        setUp(7200, "pyro");
        TestGame.run("/dorredex wildbreach");
        BreachPortalEntity b = near(BreachPortalEntity.class, 60).get(0);
        double dx = b.m_20185_() - dev().m_20185_(), dz = b.m_20189_() - dev().m_20189_(), d = Math.hypot(dx, dz);
        // Stands 3 blocks short of the breach on the line from the player, so use reaches it.
        TestGame.run(String.format(Locale.ROOT, "/tp Dev %.2f 64 %.2f", b.m_20185_() - dx / d * 3, b.m_20189_() - dz / d * 3));
        face(b);
        String out = TestGame.run("use");
        assertTrue(out.contains("out of a rift!"), out);
        assertFalse(b.isDormant());
        RiftVillainEntity v = near(RiftVillainEntity.class, 10).get(0);
        assertEquals(170.0f, v.m_21233_(), 0.01f); // (120 + 10 × level 5) × strength 1
        b.m_6096_(dev(), InteractionHand.MAIN_HAND); // an opened breach releases no second villain
        assertEquals(1, near(RiftVillainEntity.class, 10).size());
        // By 25 ticks the boss bar shows and the villain targets the player, while the breach is
        // still open.
        out = ticks(25);
        assertTrue(out.contains("[bossbar] " + v.m_5446_().getString()), out);
        assertTrue(b.m_6084_(), "the breach closed too early");
        assertEquals(dev(), v.m_5448_());
        // At 33 ticks the breach has closed.
        ticks(8);
        assertFalse(b.m_6084_(), "the breach did not close 30 ticks after opening");

        int xp = power().experience();
        out = strike(v, 0.5f); // a fist blow less its armour
        assertTrue(out.contains("is defeated"), out);
        // 80 comes from vvVillainXp, and 30 is written as 5 × 6 with the villain at level 5.
        assertEquals(xp + 80 + 5 * 6, power().experience());
        int emeralds = near(ItemEntity.class, 8).stream().filter(i -> i.getItem().m_41720_() == Items.f_42616_)
                .mapToInt(i -> i.getItem().getCount()).sum();
        assertTrue(emeralds >= 3 && emeralds <= 8, "emeralds " + emeralds);
    }

    @Test
    void villainVariantsDashBoltBlinkAndShock() {
        setUp(7300, "pyro");
        // Rime: a bolt from range hurts, slows and freezes through ProjectileImpactEvent.
        // The bolt is thrown with a random spread and can miss, so a fresh Rime gets up to three tries.
        RiftVillainEntity rime = null;
        // Health still at 20 means no bolt has hit yet. These ticks use run("tick") rather than
        // ticks(), so the damage is not topped up and stays visible.
        for (int attempt = 0; attempt < 3 && dev().m_21223_() == 20f; attempt++) {
            if (rime != null) rime.m_146870_();
            rime = villain(RiftVillainEntity.RIME, 20);
            boolean shot = false;
            // Ticks until a snowball has been seen and then none is left in flight, for at most 90
            // ticks.
            for (int t = 0; t < 90 && !(shot && near(Snowball.class, 30).isEmpty()); t++) {
                TestGame.run("tick");
                shot |= !near(Snowball.class, 30).isEmpty();
            }
            assertTrue(shot, "rime fired no bolt");
        }
        assertTrue(rime.m_20270_(dev()) > 3, "rime reached melee before its bolt landed");
        // One bolt costs 4.25 × 0.8 = 3.4, leaving 16.6.
        assertEquals(20f - 4.25f * 0.8f, dev().m_21223_(), 0.01f);
        assertEquals(1, dev().m_21124_(MobEffects.f_19597_).m_19564_());
        assertTrue(dev().m_146888_() > 60, "freeze " + dev().m_146888_());
        rime.m_146870_();
        TestGame.run("/effect clear Dev");
        dev().m_146917_(0);

        // Static dashes at a target 4 to 16 blocks away, every 50 ticks.
        RiftVillainEntity stat = villain(RiftVillainEntity.STATIC, 10);
        // Its target goal picks Dev up on a random tick, so wait for that too.
        while (stat.m_5448_() == null || stat.f_19797_ % 50 != 49) ticks(1);
        TestGame.run(String.format(Locale.ROOT, "/tp Dev %.2f 64 %.2f", stat.m_20185_(), stat.m_20189_() - 10));
        double z0 = stat.m_20189_();
        ticks(2); // the dash set on tick 50 carries the villain on the next
        // Having dashed toward the player, the villain is more than 1.5 blocks further toward −z.
        assertTrue(z0 - stat.m_20189_() > 1.5, "no dash: moved " + (z0 - stat.m_20189_()));
        stat.m_146870_();

        // Dissonance blinks behind a target 6 to 20 away (every 90 ticks) and shocks one within 4.5 (every 70).
        RiftVillainEntity dis = villain(RiftVillainEntity.DISSONANCE, 3);
        while (dis.f_19797_ % 70 != 60) ticks(1);
        TestGame.run(String.format(Locale.ROOT, "/tp Dev %.2f 64 %.2f", dis.m_20185_(), dis.m_20189_() - 10)); // out of melee
        while (dis.f_19797_ % 70 != 69) ticks(1);
        TestGame.run(String.format(Locale.ROOT, "/tp Dev %.2f 64 %.2f", dis.m_20185_(), dis.m_20189_() - 2));
        dev().m_21153_(20f);
        TestGame.run("tick");
        // The shock must take at least one bolt's worth, 3.4, and lift the player.
        assertTrue(dev().m_21223_() <= 20f - 4.25f * 0.8f + 0.01f, "no shockwave: health " + dev().m_21223_());
        assertTrue(dev().m_20184_().f_82480_ > 0 || dev().m_20186_() > 64, "no shockwave lift");
        while (dis.f_19797_ % 90 != 89) ticks(1);
        TestGame.run(String.format(Locale.ROOT, "/tp Dev %.2f 64 %.2f", dis.m_20185_(), dis.m_20189_() - 12));
        ticks(1);
        assertTrue(dis.m_20270_(dev()) < 3, "no blink: " + dis.m_20270_(dev()));
    }

    @Test
    void zoomCommandSpawnsSuitedZoomWhoDrainsBlinksAndDiesForXpAndSerum() {
        setUp(7400, "speedster");
        String out = TestGame.run("/dorredex zoom");
        assertTrue(out.contains("Zoom is here."), out);
        ZoomEntity z = near(ZoomEntity.class, 10).get(0);
        // Zoom spawns 6 blocks toward +z with yaw 180, facing the player.
        assertEquals(6.0, z.m_20189_() - dev().m_20189_(), 0.01);
        assertEquals(0.0, z.m_20185_() - dev().m_20185_(), 0.01);
        assertEquals(180f, z.m_146908_(), 0.01f);
        assertEquals(48.0, z.m_21133_(Attributes.f_22277_), 0.01); // his own attributes, from ModEntityEvents
        // The run is active so that Zoom's touch has something to drain.
        power().setActive(true);
        out = ticks(60);
        assertTrue(out.contains("[bossbar] Zoom"), out);
        EquipmentSlot[] slots = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};
        for (int i = 0; i < 4; i++) assertEquals(ModContent.ZOOM_SUIT_ITEMS.get(i).get(), z.m_6844_(slots[i]).m_41720_());
        assertTrue(out.contains("Zoom drains your speed!"), out);
        assertFalse(power().active());
        assertEquals(3, dev().m_21124_(MobEffects.f_19597_).m_19564_());
        assertNotNull(dev().m_21124_(MobEffects.f_19613_));
        // Blink: once the player is 5 to 30 away, Zoom steps in behind him.
        TestGame.run(String.format(Locale.ROOT, "/tp Dev %.2f 64 %.2f", z.m_20185_(), z.m_20189_() + 15));
        ticks(1);
        assertTrue(z.m_20270_(dev()) < 3, "no blink: " + z.m_20270_(dev()));

        int xp = power().experience();
        TestGame.run("/effect clear Dev"); // his touch left the player too weak to hurt him
        out = strike(z, 0.1f);
        assertTrue(out.contains("Zoom is defeated."), out);
        // Zoom's kill grants 400 experience, with no level term as the villain's has.
        assertEquals(xp + 400, power().experience());
        int serum = near(ItemEntity.class, 8).stream().filter(i -> i.getItem().m_41720_() == ModContent.VELOCITY_9.get())
                .mapToInt(i -> i.getItem().getCount()).sum();
        assertTrue(serum >= 1 && serum <= 2, "velocity 9 dropped " + serum);
    }

    @Test
    void zoomHealsByHisTouchAndFightsFasterBelowHalfHealth() {
        // Records, for each run, the tick gap between Zoom's first two touches.
        int[] gap = new int[2];
        for (int run = 0; run < 2; run++) {
            setUp(7400, "pyro");
            TestGame.run("/dorredex zoom");
            ZoomEntity z = near(ZoomEntity.class, 10).get(0);
            // The first run starts Zoom at 1000 health and the second at 400, the second being the
            // one below half health.
            z.m_21153_(run == 0 ? 1000f : 400f);
            int first = -1;
            boolean vortex = false;
            for (int t = 0; t < 170; t++) {
                float before = z.m_21223_();
                // The slow is removed before each tick, so a slow that is present afterwards marks
                // a fresh touch.
                dev().m_21195_(MobEffects.f_19597_);
                ticks(1);
                // A rise of more than 0.3 on any tick counts as the vortex lifting the player.
                vortex |= dev().m_20184_().f_82480_ > 0.3;
                if (dev().m_21124_(MobEffects.f_19597_) == null) continue;
                assertEquals(2, dev().m_21124_(MobEffects.f_19597_).m_19564_()); // a pyro is slowed, not drained
                assertTrue(z.m_21223_() > before, "the touch did not heal Zoom");
                if (first < 0) first = t; else if (gap[run] == 0) gap[run] = t - first;
            }
            assertTrue(vortex, "no vortex");
        }
        // Touches come every 70 ticks at full strength and every 42 below half health.
        assertEquals(70, gap[0]);
        assertEquals(42, gap[1]);
    }

    @Test
    void lairCommandBuildsTheHallWithLootChestsAndZoomAndMovesThePlayerOut() {
        setUp(7500, null);
        String out = TestGame.run("/dorredex build lair");
        assertTrue(out.contains("Built Zoom's lair (hall floor at 7500, 64, 0)"), out);
        // The command moves the player out to z 27.5 in front of the hall, and Zoom stands inside
        // at z −5.5.
        assertEquals(27.5, dev().m_20189_(), 0.01);
        assertEquals(7500.5, dev().m_20185_(), 0.01);
        List<ZoomEntity> zooms = near(ZoomEntity.class, 60);
        assertEquals(1, zooms.size());
        assertEquals(-5.5, zooms.get(0).m_20189_(), 0.01);
        assertLair(new BlockPos(7500, 64, 0));
        // A gap in the wall at z 30 makes the way in from the south.
        assertTrue(level().m_8055_(new BlockPos(7500, 66, 30)).m_60795_(), "no way in from the south");
    }

    @Test
    void placedLairUsesAFlatSiteAboveItsSurfaceAndRefusesRoughGround() {
        setUp(7450, null);
        String out = TestGame.run("/place structure dorredex:zoom_lair 7450 64 0");
        assertTrue(out.contains("Generated structure dorredex:zoom_lair"), out);
        // Centred on the middle of chunk (465, 0); the floor sits one above the surface.
        BlockPos centre = new BlockPos(7448, 65, 8);
        List<ZoomEntity> zooms = near(ZoomEntity.class, 80);
        assertEquals(1, zooms.size());
        assertEquals(centre.m_123341_() + 0.5, zooms.get(0).m_20185_(), 0.01);
        assertEquals(65.0, zooms.get(0).m_20186_(), 0.01);
        assertLair(centre);

        // A 10-high spire 12 blocks east of a chunk's middle makes the site too rough.
        TestGame.run("/fill 7588 64 8 7588 73 8 minecraft:stone");
        out = TestGame.run("/place structure dorredex:zoom_lair 7576 64 0");
        assertTrue(out.contains("Failed to place structure"), out);
        TestGame.run("/fill 7588 64 8 7588 73 8 minecraft:air");
        // A flat site whose surface is down at sea level is refused too.
        int[][] samples = {{0, 0}, {12, 0}, {-12, 0}, {0, 12}, {0, -12}, {9, 9}, {-9, 9}, {9, -9}, {-9, -9}};
        for (int[] o : samples) TestGame.run("/fill " + (7544 + o[0]) + " -63 " + (8 + o[1]) + " " + (7544 + o[0]) + " 63 " + (8 + o[1]) + " minecraft:air");
        out = TestGame.run("/place structure dorredex:zoom_lair 7544 64 8");
        assertTrue(out.contains("Failed to place structure"), out);
        // The sampled columns are filled back with stone for later tests.
        for (int[] o : samples) TestGame.run("/fill " + (7544 + o[0]) + " -63 " + (8 + o[1]) + " " + (7544 + o[0]) + " 63 " + (8 + o[1]) + " minecraft:stone");
    }

    /** The hall is open, floored and walled, with four chests holding the lair loot table. */
    private static void assertLair(BlockPos c) {
        ServerLevel l = level();
        assertTrue(l.m_8055_(c.m_7918_(5, 4, 3)).m_60795_(), "hall not hollow");
        assertFalse(l.m_8055_(c.m_7918_(5, -1, 3)).m_60795_(), "hall has no floor");
        assertFalse(l.m_8055_(c.m_7918_(ZoomLair.HALL_X + 1, 4, 3)).m_60795_(), "hall has no wall");
        // One chest at each of the four corners, ±8 on x and ±9 on z from the centre.
        for (int[] d : new int[][]{{-8, 9}, {8, 9}, {-8, -9}, {8, -9}}) {
            BlockPos p = c.m_7918_(d[0], 0, d[1]);
            assertEquals(Blocks.f_50087_, l.m_8055_(p).m_60734_(), "no chest at " + p);
            assertEquals(ZoomLair.LOOT, ((RandomizableContainerBlockEntity) l.blockEntity(p)).lootTable);
        }
    }
}
