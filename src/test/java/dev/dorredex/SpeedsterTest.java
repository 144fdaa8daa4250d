/*
 * Exercises the speedster power end to end by feeding console lines through TestGame.run, then
 * reading the shared player's PowerCapability data, attributes, inventory and world state, along
 * with the text each call printed. Every test starts with setup, which resets the one player at an
 * x column picked by that test. Tests that build walls, water or lava, or that load a temporary
 * advanced config, restore the blocks or the game's own config at their end. Several assertions
 * compare values derived from the printed output, such as the walked distance, with values read
 * directly from the power data.
 */
package dev.dorredex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.dorredex.client.PhaseState;
import dev.dorredex.client.SpeedTrails;
import dev.dorredex.config.VVConfig;
import dev.dorredex.content.ModContent;
import dev.dorredex.content.SpeedsterSuitMaterial;
import dev.dorredex.power.PlayerPower;
import dev.dorredex.power.PowerCapability;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

/** Issue 12 (speedster powers) and issue 7's worn-suit check, driven from the console at x=1000..1400, z=0. */
class SpeedsterTest {
    /**
     * Key of the modifier the run puts on the Attributes.f_22279_ attribute; the toggle test
     * expects it present while running and absent after the second R.
     */
    private static final UUID SPEED = UUID.fromString("f72c0e92-8c9f-4d77-93c8-f2a13b8ba559");
    /**
     * The four slots setup empties, so each test starts with no suit pieces worn.
     */
    private static final EquipmentSlot[] ARMOR = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};

    /**
     * Every helper reads TestGame.GAME.player, a single player for the whole test JVM, so anything
     * one test leaves on him carries into the next unless setup resets it.
     */
    private static ServerPlayer dev() { return TestGame.GAME.player; }
    private static ServerLevel level() { return dev().m_284548_(); }
    private static PlayerPower data() { return PowerCapability.get(dev()); }
    /**
     * The clock that cooldown values are compared against, as in paidUntil > now() or
     * wallCooldownLeft(now()).
     */
    private static long now() { return level().m_46467_(); }
    /**
     * TestGame.run resets its buffer before feeding the lines, so the returned text holds only
     * what these lines printed.
     */
    private static String run(String... lines) { return TestGame.run(lines); }

    /** A running-ready speedster at the level, alone at x 64 0.5 facing +X, no suit, no fire, full health and food. */
    private static void setup(int lvl, int x) {
        // Runs first because an earlier test may have left the player dead or in the Speed Force,
        // and the commands below would otherwise act there.
        TestGame.backInOverworld(x);
        // The power is cleared before it is assigned and the level set. Non-player entities within
        // 40 blocks are removed so mobs left by earlier tests can't be hit or counted.
        run("/dorredex clear Dev", "tick 1", "/gamemode survival Dev", "/weather clear", "/effect clear Dev",
                "/tp Dev " + x + ".5 64 0.5", "/kill @e[type=!minecraft:player,distance=..40]",
                "/dorredex assign Dev speedster", "/dorredex setlevel Dev " + lvl, "look -90 0", "tick 1");
        // Leaves every armor slot holding ItemStack.EMPTY, so the friction test starts without the
        // suit.
        for (EquipmentSlot s : ARMOR) dev().m_8061_(s, ItemStack.EMPTY);
        dev().m_20095_();
        dev().m_21153_(20f);
        dev().m_36324_().m_38705_(20);
        dev().m_36324_().m_38717_(5f);
        // Runs last, so cooldowns kept from earlier tests, such as barrier XP, don't refuse
        // abilities here.
        data().resetCooldowns();
    }

    /**
     * Presses ] n − 1 times on top of the starting setting, which the settings test shows to be 1.
     * For example, setting(6) presses five times; the tier cap holds the setting lower at low
     * levels.
     */
    private static void setting(int n) { for (int i = 1; i < n; i++) run("key ]"); }

    /**
     * Reads the first "walked N blocks" line. If the walk printed none, the test fails with the
     * whole output as its message.
     */
    private static double walked(String out) {
        Matcher m = Pattern.compile("walked ([0-9.]+) blocks").matcher(out);
        assertTrue(m.find(), out);
        return Double.parseDouble(m.group(1));
    }

    private static LivingEntity mob(String type, double x, double z) {
        run("/summon " + type + " " + x + " 64 " + z);
        // The 0.2-block box around the exact summon point picks this mob and not another one
        // nearby. get(0) throws if nothing stands there.
        return level().m_6443_(LivingEntity.class, new AABB(x - 0.1, 63.9, z - 0.1, x + 0.1, 64.1, z + 0.1), e -> true).get(0);
    }

    /** Loads the advanced config with these lines (the rest at defaults); null reloads the game's own file. */
    private static void config(String toml) throws IOException {
        Path file = Path.of("config", "dorredex-advanced.toml");
        // Each non-null call writes a new temp file and points file at it, so the game's own
        // config file is never overwritten.
        if (toml != null) Files.writeString(file = Files.createTempFile("speedster", ".toml"), toml);
        VVConfig.ADVANCED_SPEC.load(file);
    }

    @Test
    void runToggleScalesSpeedPaysXpAndTellsTheClient() {
        setup(1, 1000);
        // Walking 20 without running gives the baseline. The teleport back makes the running walk
        // start from the same spot.
        double plain = walked(run("walk 20"));
        run("/tp Dev 1000.5 64 0.5");
        String out = run("key R", "walk 20");
        assertTrue(data().active());
        assertTrue(walked(out) > 4 * plain, out);
        assertNotNull(dev().m_21051_(Attributes.f_22279_).m_22111_(SPEED));
        // At 0.4 XP per metre, 7 XP means at least 17.5 paid metres.
        assertTrue(data().experience() >= 7, "0.4 XP per metre: " + data().experience());
        // The client-side view of the run is read by entity id: setting 1 while running at level
        // 1, and 0 once stopped.
        assertEquals(1, SpeedTrails.runningSetting(dev().m_19879_()));
        run("key R", "tick 1");
        assertFalse(data().active());
        assertNull(dev().m_21051_(Attributes.f_22279_).m_22111_(SPEED));
        assertEquals(0, SpeedTrails.runningSetting(dev().m_19879_()));
    }

    @Test
    void hungerDropsPerMetreButNotWithKineticMetabolism() {
        setup(16, 1020);
        run("/effect give Dev minecraft:fire_resistance 600");
        // Fire resistance and setting 6 as in the barrier test. Walking 45 out and 45 back covers
        // 90 metres near the start column.
        setting(6);
        run("key R", "look 0 0", "walk 45", "look 180 0", "walk 45");
        float sat = dev().m_36324_().getSaturationLevel();
        // Saturation starts at the 5f setup passes to m_38717_, so any value below it shows the
        // run drained it.
        assertTrue(sat < 5f, "saturation " + sat);
        run("/effect give Dev dorredex:kinetic_metabolism 600", "look 0 0", "walk 45", "look 180 0", "walk 45", "key R");
        // Exact equality: with kinetic metabolism, another 90 metres at the same setting drains
        // nothing at all.
        assertEquals(sat, dev().m_36324_().getSaturationLevel());
    }

    @Test
    void speedSettingsStayWithinTheTier() {
        setup(1, 1000);
        // At level 1 a press of ] stays at setting 1. At level 7, two presses reach 3 and a third
        // stays there, so 3 is that tier's top. [ steps down by one.
        assertTrue(run("key ]", "/dorredex inspect Dev").contains("setting=1"));
        run("/dorredex setlevel Dev 7");
        assertTrue(run("key ]", "key ]", "/dorredex inspect Dev").contains("setting=3"));
        assertTrue(run("key ]", "/dorredex inspect Dev").contains("setting=3"), "top of tier 3");
        assertTrue(run("key [", "/dorredex inspect Dev").contains("setting=2"));
    }

    @Test
    void soundBarrierBreaksAtTopSpeedPaysOncePerMinuteAndIsLostWhenSlow() {
        setup(16, 1030);
        run("/effect give Dev minecraft:fire_resistance 600", "look 0 0");
        setting(6);
        int xp = data().experience();
        // Verbose is switched on and back off around the run so that packet names such as
        // SonicBoomPacket appear in the output.
        String out = run("verbose", "key R", "walk 30", "verbose");
        assertTrue(out.contains("Speed barrier broken! +10% speed at 99 blocks per second."), out);
        assertTrue(out.contains("SonicBoomPacket"), out);
        assertTrue(data().barrierBoost());
        // At least 150 XP above the start, from the barrier feat on top of walking XP.
        assertTrue(data().experience() - xp >= 150, "feat XP");
        // The barrier_xp cooldown holds the tick until which the feat XP is not paid again.
        long paidUntil = data().cooldown("dorredex:barrier_xp");
        assertTrue(paidUntil > now());
        // Five presses of [ drop from setting 6 to 1, below the barrier speed, so the next walk
        // loses the boost.
        for (int i = 0; i < 5; i++) run("key [");
        out = run("look 180 0", "walk 30");
        assertTrue(out.contains("You fell back below the speed barrier."), out);
        assertFalse(data().barrierBoost());
        setting(6);
        out = run("walk 30", "key R");
        assertTrue(out.contains("Speed barrier broken!"), out);
        // The barrier breaks again, but the unchanged cooldown value shows the feat XP was not
        // paid a second time.
        assertEquals(paidUntil, data().cooldown("dorredex:barrier_xp"), "no second feat XP within a minute");
    }

    @Test
    void waterRunningKeepsTheRunnerOnTopAndPaysPer100mButNotBelowTheLevel() {
        setup(7, 1050);
        // Water fills x 1045–1055, y 60–63, z 40–170. "look 0 0" sends the runner along +Z across
        // it.
        run("/fill 1045 60 40 1055 63 170 minecraft:water", "/effect give Dev minecraft:fire_resistance 600", "look 0 0");
        setting(3);
        int xp = data().experience();
        double metres = walked(run("key R", "walk 75"));
        assertTrue(dev().m_20189_() > 140 && dev().m_20186_() > 63.5, dev().toString());
        // Worked example: after 130 metres the walking XP is 130 × 0.4 × 1.3 = 67.6, so a total
        // gain near 92.6 passes as the 25 XP water bonus, within 2.
        assertEquals(25, data().experience() - xp - metres * 0.4 * 1.3, 2, "25 XP for 100 m of water");
        // At level 5, teleported onto the water at z 100.5, the runner falls below y 63, while
        // level 7 stayed on top.
        run("key R", "/dorredex setlevel Dev 5", "/tp Dev 1050.5 64 100.5", "key R", "walk 20", "key R");
        assertTrue(dev().m_20186_() < 63, "sinks below the level: " + dev());
        // Restores the dirt and grass surface. This is reached only if every assertion above
        // passed.
        run("/fill 1045 60 40 1055 62 170 minecraft:dirt", "/fill 1045 63 40 1055 63 170 minecraft:grass_block");
    }

    @Test
    void wallRunningClimbsAWallAndStartsItsCooldown() throws IOException {
        setup(8, 1200);
        // A 5-second wall-run cooldown loaded just for this test; finally restores the game's
        // config.
        config("vvWallRunCooldownSeconds = 5\n");
        try {
            // A stone wall at x 1215, y 64–100, z −3 to 3, 15 blocks ahead of the runner.
            run("/fill 1215 64 -3 1215 100 3 minecraft:stone", "/effect give Dev minecraft:fire_resistance 600");
            setting(2);
            run("key R");
            // C toggles wall running. If this press reported "Wall running off", it had been on,
            // so a second press turns it back on.
            if (run("key C").contains("Wall running off")) run("key C");
            // Nine steps bring the runner to the wall, then a jump and ten more steps carry him up
            // it.
            run("walk 9", "key SPACE", "walk 10");
            assertTrue(dev().m_20186_() > 70, "climbed: " + dev());
            assertTrue(SpeedTrails.onWall(dev().m_19879_()));
            run("tick 10");
            assertTrue(data().wallCooldownLeft(now()) > 0 && !data().wallRunPermitted(now()));
            run("rejoin");
            // After a rejoin the cooldown is still running, so it is read back from saved data.
            assertTrue(data().wallCooldownLeft(now()) > 0, "the cooldown is saved");
            run("key R", "/fill 1215 64 -3 1215 100 3 minecraft:air");
        } finally {
            config(null);
        }
    }

    @Test
    void frictionBurnsARunnerWithoutTheFullSuit() {
        setup(5, 1070);
        setting(2);
        // Level 5 at setting 2 with no suit: 60 metres of running is enough to set the runner
        // burning.
        String out = run("look 0 0", "key R", "walk 60");
        assertTrue(out.contains("Friction burns you!"), out);
        assertTrue(dev().m_6060_());
        run("key R", "look 0 -90");
        // Holding each piece and using it puts it on; piecesWorn must then count all four.
        for (String piece : List.of("helmet", "chestplate", "leggings", "boots"))
            run("hold dorredex:scarlet_speedster_" + piece, "use");
        assertEquals(4, SpeedsterSuitMaterial.piecesWorn(dev()));
        dev().m_20095_();
        // The same run in the opposite direction, now in the full suit, must not burn.
        out = run("look 180 0", "key R", "walk 60", "key R");
        assertFalse(out.contains("Friction burns you!"), out);
        assertFalse(dev().m_6060_());
    }

    @Test
    void speedImpactHitsHarderWhenFastPushesAndCostsNothingOnAMiss() {
        setup(1, 1100);
        run("/gamemode creative Dev");
        LivingEntity zombie = mob("minecraft:zombie", 1102.5, 0.5);
        // Facing away from the zombie, V misses. A miss sets no cooldown and pays no XP.
        run("look 90 0", "key V");
        assertEquals(0, data().cooldown("dorredex:speed_impact"));
        assertEquals(0, data().experience());
        run("look -90 0", "key V", "tick 5");
        // Facing the zombie two blocks ahead, a standing hit takes its health from 20 to 17.7,
        // that is 2.3 damage.
        assertEquals(17.7f, zombie.m_21223_(), 0.01f);
        assertTrue(data().cooldown("dorredex:speed_impact") > 0 && data().experience() > 0);
        assertTrue(zombie.m_20185_() > 1102.5, "pushed: " + zombie);
        run("key R", "tick", "walk 1 V");   // running, V pressed in mid-stride
        // Health below 17.7 − 3.3 = 14.4 means the moving hit dealt more than 3.3.
        assertTrue(zombie.m_21223_() < 17.7f - 3.3f, "moving adds damage: " + zombie.m_21223_());
    }

    @Test
    void heartPullKillsForAHeartButOnlyWoundsBossesAndHasACooldown() {
        setup(12, 1120);
        // Level 12 permits phasing (the phasing test shows 11 does not). V is pressed while
        // phasing.
        run("/gamemode creative Dev", "key Z", "tick 1");
        assertTrue(data().phasing());
        LivingEntity zombie = mob("minecraft:zombie", 1122.5, 0.5);
        String out = run("key V");
        assertTrue(out.contains("You pulled the heart out of"), out);
        assertFalse(zombie.m_6084_());
        assertTrue(hasHeart(), "heart handed over");
        LivingEntity second = mob("minecraft:zombie", 1122.5, 0.5);
        run("key V");
        // Within the cooldown a second zombie is only struck: it stays alive but below 20 health.
        assertTrue(second.m_6084_() && second.m_21223_() < 20f, "cooldown: a plain strike instead");
        run("/kill @e[type=minecraft:zombie,distance=..10]", "/dorredex resetcooldowns Dev");
        LivingEntity zoom = mob("dorredex:zoom", 1122.5, 0.5);
        run("key V");
        // A zoom keeps 70% of its max health, within 0.5, instead of dying.
        assertEquals(zoom.m_21233_() * 0.7f, zoom.m_21223_(), 0.5f);
        // Pressing Z again ends the phase left on by this test.
        run("/kill @e[type=dorredex:zoom,distance=..10]", "key Z", "tick 10");
    }

    /**
     * Scans every inventory slot for a ModContent.HEART item.
     */
    private static boolean hasHeart() {
        for (int i = 0; i < dev().m_150109_().m_6643_(); i++)
            if (dev().m_150109_().m_8020_(i).m_41720_() == ModContent.HEART.get()) return true;
        return false;
    }

    @Test
    void lightningThrowNeedsLevel3ChainsToThreeAndStopsAtAWall() {
        setup(2, 1150);
        run("/gamemode creative Dev");
        LivingEntity first = mob("minecraft:zombie", 1170.5, 0.5);
        // Around the first zombie 20 blocks ahead, the others stand 3, 4, about 4.47 and 5 blocks
        // from it.
        List<LivingEntity> near = List.of(mob("minecraft:zombie", 1173.5, 0.5), mob("minecraft:zombie", 1170.5, 4.5),
                mob("minecraft:zombie", 1174.5, 2.5), mob("minecraft:zombie", 1167.5, -3.5));
        run("key B");
        assertEquals(20f, first.m_21223_(), "level 2 cannot throw");
        run("/dorredex setlevel Dev 3", "key B");
        // Level 3 throws: the first target takes 10.7 damage and catches fire.
        assertEquals(20f - 10.7f, first.m_21223_(), 0.01f);
        assertTrue(first.m_6060_());
        // Exactly three of the four take the chained 60%: 20 − 10.7 × 0.6 = 13.58. One stays at
        // full health.
        assertEquals(3, near.stream().filter(z -> Math.abs(z.m_21223_() - (20f - 10.7f * 0.6f)) < 0.01f).count());
        assertEquals(1, near.stream().filter(z -> z.m_21223_() == 20f).count());
        // A stone wall at x 1160, ten blocks ahead, stands between the thrower and the next
        // target.
        run("/kill @e[type=minecraft:zombie,distance=..40]", "/fill 1160 64 -2 1160 66 2 minecraft:stone",
                "/dorredex resetcooldowns Dev");
        LivingEntity behind = mob("minecraft:zombie", 1170.5, 0.5);
        run("key B");
        assertEquals(20f, behind.m_21223_(), "the wall stops the bolt");
        run("/kill @e[type=minecraft:zombie,distance=..40]", "/fill 1160 64 -2 1160 66 2 minecraft:air");
    }

    @Test
    void phasingNeedsItsLevelLiftsOutOfBlocksAndEndsAtItsMaxTime() throws IOException {
        setup(11, 1250);
        // The wall at x 1254 is four blocks ahead. At level 11, Z starts no phase.
        run("/fill 1254 64 -2 1254 66 2 minecraft:stone", "key Z", "tick 1");
        assertFalse(data().phasing(), "below the phasing level");
        run("/dorredex setlevel Dev 12", "tick 1", "key Z", "tick 1");
        assertTrue(data().phasing() && dev().isNoGravity() && dev().f_19794_);
        assertTrue(PhaseState.has(dev().m_19879_()));
        run("walk 18");
        // Walking 18 steps while phasing leaves the player inside the wall column, between x 1254
        // and 1255.
        assertTrue(dev().m_20185_() > 1254 && dev().m_20185_() < 1255, "inside the wall: " + dev());
        run("key Z", "tick 10");
        assertFalse(data().phasing() || dev().isNoGravity() || PhaseState.has(dev().m_19879_()));
        // Ending the phase inside the wall lifts him to y 67, the first block above the y 64–66
        // wall.
        assertEquals(67.0, dev().m_20186_(), 0.01, "moved up out of the wall");
        // A phase of at most 2 seconds and a 10-second cooldown, loaded only for this block.
        config("vvPhasingMaxSeconds = 2\nvvPhasingCooldownSeconds = 10\n");
        try {
            run("key Z", "tick 2");
            assertTrue(data().phasing());
            run("tick 50");
            assertFalse(data().phasing(), "ended at the max time");
            // Ticks 2 and 50 run past the 40-tick limit. A 10-second cooldown is 200 ticks, and
            // only a few have passed since the end, so well over 100 remain.
            assertTrue(data().phaseCooldownLeft(now()) > 100 && !data().phasePermitted(now()));
        } finally {
            config(null);
            run("/fill 1254 64 -2 1254 66 2 minecraft:air");
        }
    }

    @Test
    void speedForceCarriesTheRunOutScaledAndForbidsBuildingInside() {
        setup(14, 1280);
        // Level 14 is refused with the level-15 requirement.
        assertTrue(run("key N").contains("The Speed Force needs power level 15."));
        run("/dorredex setlevel Dev 15");
        dev().m_36324_().m_38705_(5);
        run("key N");
        // The dimension key shows the N key moved the player into the Speed Force.
        assertEquals("dorredex:speed_force", level().m_46472_().m_135782_().toString());
        String out = run("key R", "look -90 0", "walk 10", "tick 10");
        assertEquals(20, dev().m_36324_().getFoodLevel(), "fed inside");
        assertTrue(out.contains("blocks run ="), out);
        // Distance run inside, measured from x 0.5.
        double ran = dev().m_20185_() - 0.5;
        int xp = data().experience();
        out = run("tick 60");
        assertTrue(out.contains("You leave the Speed Force"), out);
        assertEquals("minecraft:overworld", level().m_46472_().m_135782_().toString());
        assertTrue(ran > 9, "ran " + ran);
        // Worked example: ran 12.3 gives floor(1280.5 + 123) + 0.5 = 1403.5 as the overworld exit
        // x.
        assertEquals(Math.floor(1280.5 + ran * 10) + 0.5, dev().m_20185_(), 0.01, "offset by the run x 10");
        assertTrue(dev().m_21023_(MobEffects.f_19591_) && data().experience() > xp);
        // The cooldown now refuses another entry.
        assertTrue(run("key N").contains("The Speed Force opens again in"));
        int entry = (int) Math.floor(dev().m_20185_());
        // A lava strip at y 63, z −2 to 2, from 20 to 800 blocks past the entry x.
        String lava = "/fill " + (entry + 20) + " 63 -2 " + (entry + 800) + " 63 2 minecraft:";
        // /dorredex speedforce enters while the key is on cooldown. Looking 60° down, use and
        // attack try to place plating and break the floor.
        run(lava + "lava", "key R", "/dorredex speedforce", "look -90 60", "hold dorredex:accelerator_plating 2", "use", "attack");
        assertEquals("dorredex:speed_force", level().m_46472_().m_135782_().toString());
        BlockPos floor = new BlockPos(1, 0, 0);
        // Both air blocks above the floor stay empty and the floor block stays, so neither placing
        // nor breaking worked inside.
        assertTrue(level().m_8055_(floor.m_7494_()).m_60795_() && level().m_8055_(new BlockPos(2, 1, 0)).m_60795_(), "not placed");
        assertFalse(level().m_8055_(floor).m_60795_(), "not broken");
        run("look -90 0", "walk 10", "key N");
        dev().setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        assertEquals("minecraft:overworld", level().m_46472_().m_135782_().toString());
        // The scaled exit would be on the lava, so the player comes back at the entry x instead.
        assertEquals(entry + 0.5, dev().m_20185_(), 0.01, "lava at the scaled spot: back at the entry");
        // The same fill command swaps the lava strip back to grass.
        run(lava + "grass_block");
    }
}
