/*
 * Runs the negative speedster and frost powers end to end by feeding console commands, key presses
 * and tick counts to TestGame.run, then asserting on health, effect amplifiers, power data and
 * blocks. Every test shares the one player held by TestGame.GAME, so each test first calls setup
 * and finishes with end. Setup returns the player to the overworld, wipes power and nearby mobs,
 * lays a fresh floor and assigns the power. Each test works in its own x column between 2000 and
 * 2400, so blocks one leaves behind stay clear of the others.
 */
package dev.dorredex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.dorredex.client.FrostFormState;
import dev.dorredex.power.PlayerPower;
import dev.dorredex.power.PowerCapability;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Issue 13: negative speedster and frost powers, driven from the console at x=2000..2400, z=0. */
class NegativeAndFrostTest {
    /**
     * Read afresh on every call instead of cached, so they follow whatever player TestGame.GAME
     * holds after respawn or rejoin.
     */
    private static ServerPlayer dev() { return TestGame.GAME.player; }
    private static ServerLevel level() { return dev().m_284548_(); }
    private static PlayerPower data() { return PowerCapability.get(dev()); }

    /** Dev alive in the overworld at x 64 0 with the power at the level, facing +X, nothing else near. */
    private static void setup(String power, int lvl, int x) {
        TestGame.backInOverworld(x);
        // The floor is a 25 by 25 grass layer at y 63 around x, with seven layers of air above it,
        // so ice, walls and water from an earlier run in this column are gone.
        TestGame.run("/dorredex clear Dev", "/gamemode survival Dev", "/weather clear", "/effect clear Dev",
                "/tp Dev " + x + ".5 64 0.5", "/kill @e[type=!minecraft:player,distance=..40]",
                "/fill " + (x - 12) + " 63 -12 " + (x + 12) + " 63 12 minecraft:grass_block",
                "/fill " + (x - 12) + " 64 -12 " + (x + 12) + " 70 12 minecraft:air");
        // The negative speedster is switched on with its own command instead of assign.
        if ("negative".equals(power)) TestGame.run("/dorredex negative Dev true");
        else TestGame.run("/dorredex assign Dev " + power);
        TestGame.run("/dorredex setlevel Dev " + lvl, "look -90 0");
        // Full health, no motion and cleared cooldowns, so the first key press in each test is
        // accepted and its damage numbers start from 20.
        dev().m_21153_(20f);
        dev().m_20256_(Vec3.f_82478_);
        data().resetCooldowns();
    }

    private static LivingEntity zombie(double x, double z) {
        TestGame.run("/summon minecraft:zombie " + x + " 64 " + z);
        // Finds the new mob in a 0.2-wide box at the summon spot, leaving out the player; get(0)
        // throws if the summon left nothing there.
        return level().m_6443_(LivingEntity.class, new AABB(x - 0.1, 63.9, z - 0.1, x + 0.1, 64.1, z + 0.1),
                e -> e != dev()).get(0);
    }

    private static int amp(LivingEntity e, MobEffect effect) {
        // Returns the amplifier, or -1 when the effect is absent, because 0 is a real amplifier.
        return e.m_21023_(effect) ? e.m_21124_(effect).m_19564_() : -1;
    }

    /**
     * Both corners are included: the 11 by 7 pool from 2122,-3 to 2132,3 gives the 77 cells
     * checked further down.
     */
    private static int count(Block block, int x1, int y1, int z1, int x2, int y2, int z2) {
        int n = 0;
        for (BlockPos p : BlockPos.m_121940_(new BlockPos(x1, y1, z1), new BlockPos(x2, y2, z2)))
            if (level().m_8055_(p).m_60713_(block)) n++;
        return n;
    }

    /**
     * Clears only entities and power; blocks stay until the next setup rebuilds that column.
     */
    private static void end() {
        TestGame.run("/kill @e[type=!minecraft:player,distance=..40]", "/dorredex clear Dev");
        dev().m_21153_(20f);
    }

    @Test
    void phaseStrikeHurtsSlowsAndHealsTheNegativeSpeedster() {
        setup("negative", 5, 2000);
        // The zombie stands three blocks ahead along +X, and the player's health drops to 10 so
        // the heal shows.
        LivingEntity z = zombie(2003.5, 0.5);
        dev().m_21153_(10f);
        // The strike is wrapped in two verbose commands so its output can be checked for FxPacket.
        String out = TestGame.run("verbose", "key V", "verbose");
        assertEquals(11f, z.m_21223_(), 0.01f);   // 6 + 0 speed + 5 * 0.6
        // The zombie takes 9, going from 20 to 11, and the player regains 30% of that, 10 + 2.7 =
        // 12.7; each side also gets its own effect at amplifier 1.
        assertEquals(1, amp(z, MobEffects.f_19597_));
        assertEquals(1, amp(dev(), MobEffects.f_19596_));
        assertEquals(12.7f, dev().m_21223_(), 0.01f);   // heals 30% of the 9
        assertTrue(out.contains("FxPacket"), out);
        TestGame.run("key V");   // 4-tick phase strike cooldown: refused
        assertEquals(11f, z.m_21223_(), 0.01f);
        end();
    }

    @Test
    void drainAuraTogglesAndDrainsMobsInItsRadius() {
        setup("negative", 4, 2040);
        // At level 4 the toggle is refused and drain stays false; the setlevel 15 below unlocks
        // it.
        assertTrue(TestGame.run("key N").contains("needs power level 5"));
        assertFalse(data().drain());
        TestGame.run("/dorredex setlevel Dev 15");
        // One zombie stands three blocks ahead and one sixteen blocks to the side, beyond the
        // aura's reach; the near one has its motion zeroed.
        LivingEntity near = zombie(2043.5, 0.5), far = zombie(2040.5, 16.5);
        near.m_20256_(Vec3.f_82478_);
        assertTrue(TestGame.run("key N").contains("Negative speed drain on"));
        assertTrue(data().drain());
        // After twenty ticks of the aura, the near zombie holds two effects at amplifiers 2 and 0
        // and the far one has neither.
        TestGame.run("tick 20");
        assertEquals(2, amp(near, MobEffects.f_19597_));
        assertEquals(0, amp(near, MobEffects.f_19613_));
        assertEquals(-1, amp(far, MobEffects.f_19597_));
        assertEquals(0, amp(dev(), MobEffects.f_19596_));   // one victim: n / 2 = 0
        assertTrue(TestGame.run("key N").contains("Negative speed drain off"));
        assertFalse(data().drain());
        TestGame.run("/dorredex negative Dev false");   // a normal speedster's key N enters the Speed Force
        assertTrue(TestGame.run("key N").contains("You enter the Speed Force"));
        assertFalse(data().drain());
        assertEquals("dorredex:speed_force", dev().m_9236_().m_46472_().m_135782_().toString());
        // Sends the player back to a server level at this column, because end does not change
        // dimension.
        dev().m_8999_(TestGame.GAME.server.m_129783_(), 2040.5, 64, 0.5, 0, 0);
        end();
    }

    @Test
    void frostBodyStartsWarnsAndExpiresThenCoolsDown() {
        setup("frost", 1, 2080);
        String out = TestGame.run("key R");
        assertTrue(out.contains("Frost form on"), out);
        assertTrue(data().frostForm());
        assertTrue(FrostFormState.has(dev().m_19879_()));
        // Across these 5950 ticks both warnings appear and the form is still on, and the next 100
        // ticks end it, which puts the form's length at roughly 5950 to 6050 ticks.
        out = TestGame.run("tick 5400", "tick 400", "tick 150");
        assertTrue(out.contains("ends in 30 seconds") && out.contains("ends in 10 seconds"), out);
        assertTrue(data().frostForm());
        out = TestGame.run("tick 100");
        assertTrue(out.contains("Frost form wears off"), out);
        assertFalse(data().frostForm());
        assertFalse(FrostFormState.has(dev().m_19879_()));
        // Expiry starts the form cooldown, so an immediate press is refused.
        assertTrue(TestGame.run("key R").contains("Frost form is ready again in"));
        // After the cooldown is cleared the form starts again and runs 40 ticks in the
        // grass-floored plains without regeneration.
        TestGame.run("/dorredex resetcooldowns Dev", "key R", "tick 40");
        assertFalse(dev().m_21023_(MobEffects.f_19605_), "no regeneration in warm plains");
        // The level's biome is swapped for a snowy one at temperature 0, and the finally block
        // puts plains back so a failed assertion cannot leave later tests in snow.
        Biome plains = level().biome;
        level().biome = new Biome("minecraft:snowy_plains", 0.0F);
        try {
            TestGame.run("tick 40");
            assertTrue(dev().m_21023_(MobEffects.f_19605_), "regeneration where it snows");
        } finally {
            level().biome = plains;
        }
        assertTrue(TestGame.run("key R").contains("Frost form off"));
        assertFalse(data().frostForm());
        // Switching the form off by hand also starts the cooldown, with more than 1100 ticks left
        // right afterwards.
        assertTrue(data().formCooldownLeft(level().m_46467_()) > 1100);
        end();
    }

    @Test
    void frostBodyEndsOnDeathAndLogoutAndFireHurtsMoreInForm() {
        setup("frost", 1, 2100);
        TestGame.run("key R");
        // The player is set alight while in form; one tick of fire costs 1 × 1.25 = 1.25, taking
        // health from 20 to 18.75.
        dev().m_20254_(5);
        TestGame.run("tick 1");
        assertEquals(18.75f, dev().m_21223_(), 0.01f);   // 1 fire damage * 1.25
        dev().m_7311_(0);
        // Death ends the form and starts its cooldown.
        TestGame.run("/kill Dev", "tick");
        assertFalse(data().frostForm());
        assertTrue(data().formCooldownLeft(level().m_46467_()) > 0);
        // After respawn the cooldown is cleared so the form can start again; a rejoin must then
        // end it and start the cooldown once more.
        TestGame.run("respawn", "/dorredex resetcooldowns Dev", "key R");
        assertTrue(data().frostForm());
        TestGame.run("rejoin");
        assertFalse(data().frostForm());
        assertTrue(data().formCooldownLeft(level().m_46467_()) > 0);
        TestGame.run("/dorredex resetcooldowns Dev", "key R", "key R");   // leaves the client's form state clear
        assertFalse(FrostFormState.has(dev().m_19879_()));
        end();
    }

    @Test
    void glacierPathFreezesWaterUnderfootThenRestoresIt() {
        setup("frost", 2, 2120);
        // An 11 by 7 water pool lies at floor height ahead; the form is on, but level 2 is one
        // short of Glacier Path.
        TestGame.run("/fill 2122 63 -3 2132 63 3 minecraft:water", "key R");
        assertTrue(TestGame.run("key Z").contains("Glacier Path needs power level 3"));
        TestGame.run("/dorredex setlevel Dev 3");
        assertTrue(TestGame.run("key Z").contains("Glacier Path on"));
        // Walking 30 takes the player past x 2125 while staying at y 64, on top of frozen cells
        // instead of in the water.
        TestGame.run("walk 30");
        assertTrue(dev().m_20185_() > 2125, "walked over the pool at " + dev().m_20185_());
        assertEquals(64.0, dev().m_20186_(), 0.01);
        // At least ten pool cells freeze, and the player holds an effect while the path is on.
        assertTrue(count(Blocks.f_50449_, 2122, 63, -3, 2132, 63, 3) >= 10);
        assertTrue(dev().m_21023_(MobEffects.f_19596_));
        // Turning the path off and waiting 100 ticks returns every frozen cell, all 77, to water.
        TestGame.run("key Z", "tick 100");
        assertEquals(0, count(Blocks.f_50449_, 2122, 63, -3, 2132, 63, 3));
        assertEquals(77, count(Blocks.f_49990_, 2122, 63, -3, 2132, 63, 3));
        end();
    }

    @Test
    void iceArmorSoaksHitsChillsAttackersShattersAndRecharges() {
        setup("frost", 5, 2160);
        TestGame.run("key R");
        assertTrue(TestGame.run("key C").contains("Ice Armor on"));
        LivingEntity z = zombie(2161.5, 0.5);
        // At level 5 the armor pool holds 29.
        float max = data().armorMax();
        assertEquals(29f, max, 0.01f);
        dev().f_19802_ = 0;
        // A hit of 10 from the zombie: the shell soaks 70%, which is 7, so the pool falls from 29
        // to 22 and the player from 20 to 17, and the attacker gets amplifier 1.
        dev().m_6469_(dev().m_269291_().m_269333_(z), 10f);
        assertEquals(17f, dev().m_21223_(), 0.01f);    // 70% of 10 soaked
        assertEquals(22f, data().armorHealth(), 0.01f);
        assertEquals(1, amp(z, MobEffects.f_19597_));
        assertTrue(z.m_146888_() >= 99);
        // Health is refilled and the zombie's motion zeroed so the shatter's push can be measured.
        dev().f_19802_ = 0;
        dev().m_21153_(20f);
        z.m_20256_(Vec3.f_82478_);
        // A hit of 40 is more than the pool can cover: the pool pays 22, 18 lands and leaves 2,
        // and the shell breaks.
        dev().m_6469_(dev().m_269291_().m_269333_(z), 40f);
        assertEquals(2f, dev().m_21223_(), 0.01f);     // 40 - 22 the pool could pay
        assertFalse(data().frostArmor());
        assertEquals(0f, data().armorHealth(), 0.01f);
        assertEquals(2, amp(z, MobEffects.f_19597_));   // shatter chills and pushes
        // The zombie stands on the +X side, so the push shows as positive x and upward motion.
        assertTrue(z.m_20184_().f_82480_ > 0.2 && z.m_20184_().f_82479_ > 0.5, "push " + z.m_20184_());
        z.m_146870_();
        dev().m_21153_(20f);
        assertTrue(TestGame.run("key C").contains("still recharging"));
        // While the shell is off it recharges: 201 × 29 / 600 ≈ 9.7, with the factor one more than
        // the ticks the tick command runs.
        TestGame.run("tick 200");   // recharges max / 600 per tick while off
        assertEquals(201 * max / 600f, data().armorHealth(), 0.1f);
        // A partly refilled pool is enough to switch the armor on again.
        assertTrue(TestGame.run("key C").contains("Ice Armor on"));
        TestGame.run("rejoin");
        assertEquals(201 * max / 600f, data().armorHealth(), 0.1f, "the pool is saved");
        end();
    }

    @Test
    void iceArmorLetsArmorBypassingHitsThroughAndFirePaysDouble() {
        setup("frost", 5, 2180);
        TestGame.run("key R", "key C");
        dev().f_19802_ = 0;
        dev().m_6469_(dev().m_269291_().m_269425_(), 4f);   // magic bypasses the shell
        assertEquals(16f, dev().m_21223_(), 0.01f);
        // The magic hit took its 4 from health and nothing from the pool of 29.
        assertEquals(29f, data().armorHealth(), 0.01f);
        dev().f_19802_ = 0;
        dev().m_21153_(20f);
        dev().m_6469_(dev().m_269291_().onFire(), 4f);   // 4 * 1.25 = 5; 3.5 soaked at twice the cost
        // Of the fire hit's 5, 1.5 reaches the player (20 to 18.5), while the pool pays 2 × 3.5 =
        // 7 (29 to 22).
        assertEquals(18.5f, dev().m_21223_(), 0.01f);
        assertEquals(22f, data().armorHealth(), 0.01f);
        end();
    }

    @Test
    void frostRayPiercesByLevelAndFreezesWater() {
        setup("frost", 1, 2200);
        // Without the form the ray is refused; zombies at 4 and 6 blocks ahead then test piercing.
        assertTrue(TestGame.run("key V").contains("Enter frost form first"));
        TestGame.run("key R");
        LivingEntity a = zombie(2204.5, 0.5), b = zombie(2206.5, 0.5);
        TestGame.run("key V");
        assertEquals(14.7f, a.m_21223_(), 0.01f);   // 5 + 0.3
        // At level 1 the ray stops at the first zombie.
        assertEquals(20f, b.m_21223_(), 0.01f);
        assertEquals(1, amp(a, MobEffects.f_19597_));
        assertTrue(a.m_146888_() >= 100);
        TestGame.run("/kill @e[type=minecraft:zombie,distance=..40]", "/dorredex setlevel Dev 15",
                "/dorredex resetcooldowns Dev");
        LivingEntity[] row = {zombie(2204.5, 0.5), zombie(2206.5, 0.5), zombie(2208.5, 0.5), zombie(2210.5, 0.5)};
        TestGame.run("key V");
        // At level 15 three of the four zombies take 9.5 (20 to 10.5), so the ray passes through
        // to a third target but not a fourth.
        for (int i = 0; i < 3; i++) assertEquals(10.5f, row[i].m_21223_(), 0.01f);   // 5 + 4.5
        assertEquals(20f, row[3].m_21223_(), 0.01f);
        assertEquals(10, amp(row[0], MobEffects.f_19597_));   // flash freeze from level 8
        // A pitch of 30 aims down into an 11 by 7 pool, where the ray freezes 9 cells; 161 ticks
        // later all 77 cells are water.
        TestGame.run("/kill @e[type=minecraft:zombie,distance=..40]", "/fill 2202 63 -3 2212 63 3 minecraft:water",
                "look -90 30", "/dorredex resetcooldowns Dev", "key V");
        assertEquals(9, count(Blocks.f_50354_, 2202, 63, -3, 2212, 63, 3));
        TestGame.run("tick 161");
        assertEquals(77, count(Blocks.f_49990_, 2202, 63, -3, 2212, 63, 3));
        end();
    }

    @Test
    void frostNovaFallsOffToTheEdgePutsOutFireAndFreezesWater() {
        setup("frost", 2, 2240);
        TestGame.run("key R");
        // The zombies stand about 1 and 5.7 blocks ahead, with a third 9 blocks to the side
        // outside the blast; fire and a 2 by 2 pool sit behind the player.
        LivingEntity near = zombie(2241.5, 0.5), edge = zombie(2246.2, 0.5), out = zombie(2240.5, 9.5);
        TestGame.run("/setblock 2238 64 0 minecraft:fire", "/fill 2237 63 2 2238 63 3 minecraft:water", "key B");
        // Damage is 4.5 × (1 − 0.4 d / 6.2): d = 1 gives about 4.21 and d = 5.7 about 2.85, so the
        // edge zombie keeps more than one extra health.
        for (LivingEntity z : new LivingEntity[]{near, edge})   // 4 + 0.5, falling to 60% at radius 6.2
            assertEquals(20f - 4.5f * (1 - 0.4f * (float) Math.sqrt(z.m_20280_(dev())) / 6.2f), z.m_21223_(), 0.02f);
        assertTrue(edge.m_21223_() > near.m_21223_() + 1f);
        assertEquals(20f, out.m_21223_(), 0.01f);
        assertEquals(2, amp(near, MobEffects.f_19597_));
        assertTrue(near.m_146888_() >= 130);
        // The fire block two blocks behind the player is gone.
        assertTrue(level().m_8055_(new BlockPos(2238, 64, 0)).m_60795_());
        TestGame.run("tick 20");
        // All four water cells freeze within 20 ticks and are water again 200 ticks later.
        assertEquals(4, count(Blocks.f_50354_, 2237, 63, 2, 2238, 63, 3));
        TestGame.run("tick 200");
        assertEquals(4, count(Blocks.f_49990_, 2237, 63, 2, 2238, 63, 3));
        end();
    }

    @Test
    void iceWallStandsAheadSizedByLevelAndRestores() {
        setup("frost", 4, 2280);
        // At level 4 the wall stands at x 2283, about three blocks ahead: 5 × 2 = 10 lower cells
        // of one block under a top row of 5 of another block at y 66.
        TestGame.run("key R", "key N", "tick 20");
        assertEquals(10, count(Blocks.f_50354_, 2283, 64, -5, 2283, 70, 5));   // 5 wide, 3 high
        assertEquals(5, count(Blocks.f_50568_, 2283, 66, -5, 2283, 66, 5));
        TestGame.run("tick 400");
        assertEquals(0, count(Blocks.f_50354_, 2283, 64, -5, 2283, 70, 5) + count(Blocks.f_50568_, 2283, 64, -5, 2283, 70, 5));
        end();
    }

    @Test
    void iceWallSkipsOccupiedCellsAndFailsWithNoRoom() {
        // At level 10 the wall is 7 wide and 4 high; the zombie inside it is slowed at amplifier
        // 20 so it stays in place.
        setup("frost", 10, 2320);
        TestGame.run("key R");
        LivingEntity z = zombie(2323.5, 3.5);
        z.m_7292_(new net.minecraft.world.effect.MobEffectInstance(MobEffects.f_19597_, 100, 20));
        TestGame.run("key N", "tick 20");
        // The lower rows hold 7 × 3 = 21 cells, less the zombie's 2, giving 19, and the zombie's
        // cell at y 64 stays air.
        assertEquals(19, count(Blocks.f_50354_, 2323, 64, -5, 2323, 70, 5));   // 7 wide, 4 high, less the zombie's 2 cells
        assertEquals(7, count(Blocks.f_50568_, 2323, 67, -5, 2323, 67, 5));
        assertTrue(level().m_8055_(new BlockPos(2323, 64, 3)).m_60795_());
        // Once the wall has melted, the whole wall area is filled with stone and cooldowns are
        // reset, so the refusal can only come from lack of room.
        TestGame.run("/kill @e[type=minecraft:zombie,distance=..40]", "tick 400",
                "/fill 2322 64 -6 2324 70 6 minecraft:stone", "/dorredex resetcooldowns Dev");
        assertTrue(TestGame.run("key N").contains("no room for an ice wall"));
        end();
    }
}
