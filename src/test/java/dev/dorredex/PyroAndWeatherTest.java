/*
 * Drives the pyro and weather powers through TestGame.run with console commands, key presses and
 * ticks against the one shared player. It checks health, fire, motion, cooldowns, spawned entities
 * and the sky. Every test starts with setup, which returns the player to the overworld, clears
 * power, effects and nearby entities, turns mobGriefing on and assigns the power at a level; tests
 * of a level gate call setup twice. Tests work in x columns from 3000 to 3400, and cooldowns are
 * read as game times compared with the level's current time.
 */
package dev.dorredex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.dorredex.client.FirePose;
import dev.dorredex.content.SteinEntity;
import dev.dorredex.power.PlayerPower;
import dev.dorredex.power.PowerCapability;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

/** Issue 14: pyro and weather powers, driven from the console at x=3000..3400, z=0. */
class PyroAndWeatherTest {
    private static ServerPlayer dev() { return TestGame.GAME.player; }
    private static ServerLevel level() { return dev().m_284548_(); }
    private static PlayerPower data() { return PowerCapability.get(dev()); }

    /** Dev alive in the overworld at x 64 0.5 with the power at the level, facing +X, nothing else near. */
    private static void setup(String power, int lvl, int x) {
        // Unlike the frost setup this one does not rebuild the floor, and it turns mobGriefing on
        // because Flame Blast's block fire needs it.
        TestGame.backInOverworld(x);
        TestGame.run("/dorredex clear Dev", "/gamemode survival Dev", "/weather clear", "/effect clear Dev",
                "/gamerule mobGriefing true", "/tp Dev " + x + " 64 0", "/kill @e[type=!minecraft:player,distance=..40]",
                "/dorredex assign Dev " + power, "/dorredex setlevel Dev " + lvl, "look -90 0");
        dev().m_21153_(20f);
        dev().m_20256_(net.minecraft.world.phys.Vec3.f_82478_);
        data().resetCooldowns();
    }

    private static LivingEntity zombie(double x, double z) {
        TestGame.run("/summon minecraft:zombie " + x + " 64 " + z);
        // The filter accepts any living entity in the box; the player never stands at a summon
        // spot, since zombies go ahead of or beside it.
        return level().m_6443_(LivingEntity.class, new AABB(x - 0.1, 63.9, z - 0.1, x + 0.1, 64.1, z + 0.1), e -> true).get(0);
    }

    private static <T extends Entity> List<T> near(Class<T> type, double r) {
        // Returns entities whose boxes meet the player's box grown by r on every side, excluding
        // the player.
        return level().m_6443_(type, dev().m_20191_().m_82400_(r), e -> e != dev());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static TamableAnimal pet(double x, double z) {
        TamableAnimal pet = new TamableAnimal((EntityType) EntityType.f_20501_, level()) { };
        pet.setOwnerUUID(dev().m_20148_());
        pet.m_7678_(x, 64, z, 0, 0);
        level().m_7967_(pet);
        return pet;
    }

    @Test
    void pyroPassiveGivesFireResistance() {
        setup("pyro", 1, 3000);
        TestGame.run("tick 20");
        // Twenty ticks give pyro its passive effect; after a switch to siren and cleared effects,
        // the effect is not applied again.
        assertTrue(dev().m_21023_(MobEffects.f_19607_));
        TestGame.run("/effect clear Dev", "/dorredex assign Dev siren", "tick 20");
        assertFalse(dev().m_21023_(MobEffects.f_19607_));
        TestGame.run("/dorredex clear Dev");
    }

    @Test
    void flameBlastHitsFirstTargetOrSetsFireAtTheBlock() {
        setup("pyro", 1, 3020);
        // The zombies stand 5 and 8 blocks ahead: the blast stops at the first one, taking it from
        // 20 to 15.6 and setting it alight.
        LivingEntity first = zombie(3025.5, 0.5), second = zombie(3028.5, 0.5);
        TestGame.run("key V", "tick");
        assertEquals(20 - 4.4f, first.m_21223_(), 0.01);
        assertTrue(first.m_6060_());
        assertEquals(20f, second.m_21223_());
        // The cooldown is stored as the game time at which it ends, so it lies after the current
        // time.
        assertTrue(data().cooldown("dorredex:flame_blast") > level().m_46467_());
        // Looking down with no one in the way: fire on the grass face, only with mobGriefing.
        setup("pyro", 1, 3040);
        // A pitch of 60 aims at the grass a block ahead, where fire appears above it at y 64.
        TestGame.run("look -90 60", "key V");
        assertEquals(Blocks.f_50083_, level().m_8055_(new BlockPos(3041, 64, 0)).m_60734_());
        setup("pyro", 1, 3060);
        // With mobGriefing off the same shot leaves air, and the rule is turned back on within the
        // same run.
        TestGame.run("/gamerule mobGriefing false", "look -90 60", "key V", "/gamerule mobGriefing true");
        assertTrue(level().m_8055_(new BlockPos(3061, 64, 0)).m_60795_());
        TestGame.run("/fill 3040 64 -2 3064 64 2 minecraft:air");
    }

    @Test
    void fireNovaBurnsAndPushesMobsButSparesOwnPets() {
        setup("pyro", 1, 3080);
        LivingEntity mob = zombie(3083.5, 0.5), far = zombie(3092.5, 0.5);
        TamableAnimal pet = pet(3078.5, 0.5);
        // At level 1 Fire Nova does nothing.
        TestGame.run("key B", "tick");
        assertEquals(20f, mob.m_21223_(), "level 1 is below Fire Nova");
        TestGame.run("/dorredex setlevel Dev 2", "key B");
        // At level 2 the zombie 3 blocks ahead takes 3.7, catches fire and is pushed more than 1
        // along +X and 0.3 up; the owned pet 2 blocks behind and the zombie 12 ahead are
        // untouched.
        assertEquals(20 - 3.7f, mob.m_21223_(), 0.01);
        assertTrue(mob.m_6060_());
        assertTrue(mob.m_20184_().f_82479_ > 1.0 && mob.m_20184_().f_82480_ > 0.3, mob.m_20184_().toString());
        assertEquals(20f, pet.m_21223_());
        assertFalse(pet.m_6060_());
        assertEquals(20f, far.m_21223_());
        // Once the pet has no owner it is hit and set alight like any mob.
        pet.setOwnerUUID(null);
        TestGame.run("/dorredex resetcooldowns Dev", "key B");
        assertTrue(pet.m_21223_() < 20f && pet.m_6060_(), "a pet of no one is hit");
    }

    @Test
    void flameDashBurnsEachTouchedEntityOnce() {
        setup("pyro", 3, 3110);
        // At level 3 the dash does not fire, so the player stays at 3110.5.
        TestGame.run("key N", "tick");
        assertEquals(3110.5, dev().m_20185_(), 0.01, "below the dash level nothing moves");
        setup("pyro", 4, 3110);
        LivingEntity mob = zombie(3113.5, 0.5);
        // Level 4 sends the player along +X faster than 1.5 per tick, passing x 3116 within 8
        // ticks and going through the zombie at 3113.5.
        TestGame.run("key N");
        assertTrue(dev().m_20184_().f_82479_ > 1.5);
        TestGame.run("tick 8");
        assertTrue(dev().m_20185_() > 3116, "dashed past: " + dev().m_20185_());
        // Exactly 4.2 is lost, so the touched zombie was hurt only once during the dash.
        assertEquals(20 - 4.2f, mob.m_21223_(), 0.01);
        assertTrue(mob.m_6060_());
        assertTrue(data().cooldown("dorredex:flame_dash") > level().m_46467_());
    }

    @Test
    void firestormCallsSteinThenGivesTheFormUntilPressedAgain() {
        setup("pyro", 5, 3140);
        // Level 5 is one short of Firestorm.
        assertTrue(TestGame.run("key R").contains("Firestorm needs power level 6."));
        setup("pyro", 6, 3140);
        assertTrue(TestGame.run("key R").contains("You call the Firestorm..."));
        SteinEntity stein = near(SteinEntity.class, 5).get(0);
        // The summoned walker appears about 2.5 blocks behind the player and moves forward within
        // 5 ticks.
        assertEquals(3137.5, stein.m_20185_(), 0.3, "spawned behind");
        TestGame.run("tick 5");
        assertTrue(stein.m_20185_() > 3138.5, "walks in");
        // Eight more ticks, 13 in all, bring the Firestorm message, remove the walker and switch
        // on the form flag, the player's ability flag and the client FirePose.
        String out = TestGame.run("tick 8");
        assertTrue(out.contains("Firestorm!"), out);
        assertTrue(stein.m_213877_());
        assertTrue(data().frostForm() && dev().m_150110_().f_35936_);
        assertTrue(FirePose.has(dev().m_19879_()));
        LivingEntity mob = zombie(3141.5, 0.5);
        // Twenty ticks in form give the player three effects and set the zombie a block ahead
        // alight.
        TestGame.run("tick 20");
        assertTrue(dev().m_21023_(MobEffects.f_19600_) && dev().m_21023_(MobEffects.f_19605_)
                && dev().m_21023_(MobEffects.f_19607_));
        assertTrue(mob.m_6060_(), "enemies near burn");
        // A second press ends the form and clears all three flags, and the next press reports a
        // 60-second cooldown.
        assertTrue(TestGame.run("key R").contains("The Firestorm leaves you."));
        assertFalse(data().frostForm() || dev().m_150110_().f_35936_ || FirePose.has(dev().m_19879_()));
        assertTrue(TestGame.run("key R").contains("Firestorm is ready again in 60 seconds."));
        TestGame.run("/dorredex clear Dev");
    }

    @Test
    void firestormEndsOnExpiryDeathAndLogout() {
        setup("pyro", 6, 3170);
        // Stone fills the space behind the player so no walker can spawn, yet the form still
        // begins after 13 ticks.
        TestGame.run("/fill 3166 64 -1 3168 66 1 minecraft:stone", "key R");
        assertTrue(near(SteinEntity.class, 8).isEmpty(), "no room behind: no Stein");
        TestGame.run("tick 13", "/fill 3166 64 -1 3168 66 1 minecraft:air");
        assertTrue(data().frostForm(), "the form starts anyway");
        // Setting the form's end two ticks ahead makes it burn out within the next three ticks,
        // which starts the cooldown.
        data().setFormEnd(level().m_46467_() + 2);
        assertTrue(TestGame.run("tick 3").contains("The Firestorm burns out."));
        assertFalse(data().frostForm() || dev().m_150110_().f_35936_);
        assertTrue(data().formCooldownLeft(level().m_46467_()) > 0);

        setup("pyro", 6, 3170);
        // Death while in form clears the form, the ability flag and FirePose.
        TestGame.run("key R", "tick 13", "/kill Dev");
        assertFalse(data().frostForm() || dev().m_150110_().f_35936_);
        assertFalse(FirePose.has(dev().m_19879_()));

        setup("pyro", 6, 3170);
        TestGame.run("key R", "tick 13");
        assertTrue(data().frostForm());
        // A rejoin while in form ends it and starts the cooldown.
        TestGame.run("rejoin");
        assertFalse(data().frostForm() || dev().m_150110_().f_35936_);
        assertTrue(data().formCooldownLeft(level().m_46467_()) > 0);
        TestGame.run("/dorredex clear Dev");
    }

    @Test
    void weatherPassivesSpeedInRainAndNoLightningDamage() {
        setup("weather", 1, 3200);
        // Forty ticks in rain give the weather player an effect.
        TestGame.run("/weather rain", "tick 40");
        assertTrue(dev().m_21023_(MobEffects.f_19596_));
        // A bolt on the weather player leaves full health and no fire; after a switch to pyro, a
        // second bolt does damage.
        TestGame.run("/weather clear", "/effect clear Dev", "/summon minecraft:lightning_bolt 3200.5 64 0.5", "tick 3");
        assertEquals(20f, dev().m_21223_());
        assertFalse(dev().m_6060_());
        TestGame.run("/dorredex assign Dev pyro", "/effect clear Dev", "/summon minecraft:lightning_bolt 3200.5 64 0.5", "tick 2");
        assertTrue(dev().m_21223_() < 20f, "a non-weather player is struck");
        TestGame.run("/dorredex clear Dev");
    }

    @Test
    void lightningStrikeLandsOnTheTargetOrReportsNothing() {
        setup("weather", 1, 3230);
        LivingEntity mob = zombie(3240.5, 0.5);
        // The bolt lands within half a block of the zombie 10 blocks ahead and names the player as
        // its cause; two ticks later the zombie is at 15.
        TestGame.run("key V");
        LightningBolt bolt = near(LightningBolt.class, 15).get(0);
        assertEquals(mob.m_20185_(), bolt.m_20185_(), 0.5);
        assertEquals(dev(), bolt.getCause());
        TestGame.run("tick 2");
        assertEquals(15f, mob.m_21223_(), 0.01);
        TestGame.run("/kill @e[type=!minecraft:player,distance=..40]", "/dorredex resetcooldowns Dev");
        // Looking 80 degrees up finds no target: the message shows, no cooldown is set and no bolt
        // spawns within 60 blocks.
        assertTrue(TestGame.run("look -90 -80", "key V").contains("Nothing to strike there."));
        assertEquals(0L, data().cooldown("dorredex:lightning_strike"));
        assertTrue(near(LightningBolt.class, 60).isEmpty());
    }

    @Test
    void galeHitsPushesAndExtinguishesTheCone() {
        setup("weather", 2, 3260);
        // A burning zombie stands 5 blocks ahead and another 6 to the side; the gale deals 2.3 to
        // the first, puts out its fire and pushes it more than 1.5 along +X, while the side one is
        // outside the cone.
        LivingEntity ahead = zombie(3265.5, 0.5), aside = zombie(3260.5, 6.5);
        ahead.m_20254_(5);
        TestGame.run("key B");
        assertEquals(20 - 2.3f, ahead.m_21223_(), 0.01);
        assertFalse(ahead.m_6060_());
        assertTrue(ahead.m_20184_().f_82479_ > 1.5, ahead.m_20184_().toString());
        assertEquals(20f, aside.m_21223_());
    }

    @Test
    void stormCallCyclesTheSkyAndNeedsOne() {
        setup("weather", 4, 3290);
        // At level 4 Storm Call is refused, so no rain starts.
        TestGame.run("key N");
        assertFalse(level().m_46471_(), "below level 5");
        setup("weather", 5, 3290);
        // Each press moves the sky one step, from clear to rain, then thunder, then clear again,
        // with cooldowns reset between presses.
        assertTrue(TestGame.run("key N", "tick 30").contains("Rain begins to fall."));
        assertTrue(level().m_46471_() && !level().m_46470_());
        data().resetCooldowns();
        assertTrue(TestGame.run("key N", "tick 100").contains("A thunderstorm breaks."));
        assertTrue(level().m_46470_());
        data().resetCooldowns();
        assertTrue(TestGame.run("key N").contains("The sky clears."));
        assertFalse(level().m_46471_() || level().m_46470_());
        data().resetCooldowns();
        // In the Nether the call fails without setting a cooldown; the last setup brings the
        // player back to the overworld.
        dev().m_8999_(TestGame.GAME.server.m_129880_(Level.NETHER), 3290.5, 64, 0.5, 0, 0);
        assertTrue(TestGame.run("key N").contains("There is no sky"));
        assertEquals(0L, data().cooldown("dorredex:storm_call"));
        setup("weather", 1, 3290);
    }

    @Test
    void tsunamiRollsForwardHitsOnceAndStopsAtAWall() {
        setup("weather", 9, 3320);
        assertTrue(TestGame.run("key Z").contains("Tsunami needs power level 10."));
        setup("weather", 10, 3320);
        // One zombie stands 8 blocks ahead and another 20 ahead, beyond a four-high stone wall at
        // x 3335 that spans z -20 to 20.
        LivingEntity near = zombie(3328.5, 0.5), behind = zombie(3340.5, 3.5);
        TestGame.run("/fill 3335 64 -20 3335 67 20 minecraft:stone");
        assertTrue(TestGame.run("key Z").contains("A tsunami rises!"));
        TestGame.run("tick 6");
        // The wave costs the near zombie 6 health and pushes it forward, and 30 more ticks take
        // nothing further, so each target is hit once.
        assertEquals(14f, near.m_21223_(), 0.01);
        assertTrue(near.m_20185_() > 3329, "pushed: " + near.m_20185_());
        TestGame.run("tick 30");
        assertEquals(14f, near.m_21223_(), 0.01);
        assertEquals(20f, behind.m_21223_(), "the wall stops the wave");
        // The cast leaves a cooldown, and the wall is removed afterwards.
        assertTrue(TestGame.run("key Z").contains("Tsunami is ready again in"));
        TestGame.run("/fill 3335 64 -20 3335 67 20 minecraft:air", "/dorredex clear Dev");
    }
}
