/*
 * Exercises the vibe and siren powers by feeding console lines through TestGame.run and checking
 * villagers' health, positions and effects, BreachPortalEntity instances in each level, and the
 * screen and client frame text the console prints. setup resets the shared player at a column
 * picked by each test, with sneaking off, any screen closed and entities within 40 blocks removed.
 * Frame checks parse the averaged ghost position that ghosts extracts. Tests restore blocks and
 * spawn points they changed and end some runs with another setup to leave the player in the
 * overworld.
 */
package dev.dorredex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.dorredex.content.BreachPortalEntity;
import dev.dorredex.power.PlayerPower;
import dev.dorredex.power.PowerCapability;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Issue 15 (vibe and siren powers) and issue 6 (VibingFx), driven from the console at x=4000..4400, z=0. */
class VibeAndSirenTest {
    /**
     * The same single player TestGame holds for every test class.
     */
    private static ServerPlayer dev() { return TestGame.GAME.player; }
    private static ServerLevel level() { return dev().m_284548_(); }
    private static PlayerPower data() { return PowerCapability.get(dev()); }

    /** Dev alive in the overworld at x 64 0.5 facing +X with the power at the level; the area is cleared. */
    private static void setup(String power, int lvl, int x) {
        TestGame.backInOverworld(x);
        // The vibing test sneaks to end the vibe. Releasing it here keeps a leftover sneak from
        // ending or blocking anything.
        dev().setShiftKeyDown(false);
        // "close" runs first so a breach screen left by an earlier test doesn't take the clicks.
        // mobGriefing is set true because glass shattering depends on it.
        TestGame.run("close", "/dorredex clear Dev", "/gamemode survival Dev", "/effect clear Dev", "/gamerule mobGriefing true",
                "/tp Dev " + x + ".5 64 0.5", "/kill @e[type=!minecraft:player,distance=..40]", "tick 2",
                "/dorredex assign Dev " + power, "/dorredex setlevel Dev " + lvl, "look -90 0");
        dev().m_21153_(20f);
        dev().m_20256_(Vec3.f_82478_);
        data().resetCooldowns();
    }

    /**
     * Like SpeedsterTest.mob: the 0.2-block box around the summon point picks this villager, and
     * get(0) throws if none is there.
     */
    private static LivingEntity villager(double x, double z) {
        TestGame.run("/summon minecraft:villager " + x + " 64 " + z);
        return level().m_6443_(LivingEntity.class, new AABB(x - 0.1, 63.9, z - 0.1, x + 0.1, 64.1, z + 0.1), e -> true).get(0);
    }

    private static List<BreachPortalEntity> portals(Level l, double x, double r) {
        // The box spans heights 0–128 and x ± r, z ± r around z 0, so a small r counts only the
        // portal at that spot.
        return l.m_6443_(BreachPortalEntity.class, new AABB(x - r, 0, -r, x + r, 128, r), e -> true);
    }

    /** The mean position of the ghost (lightning) vertices in the frame, or null when none is drawn. */
    private static double[] ghosts(String frame) {
        // Reads the first "lightning=" triple of numbers in the frame.
        Matcher m = Pattern.compile("lightning=([-\\d.]+),([-\\d.]+),([-\\d.]+)").matcher(frame);
        return m.find() ? new double[] {Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2)), Double.parseDouble(m.group(3))} : null;
    }

    @Test
    void vibrationBlastHitsOnlyTheFirstLivingTargetWithMagicAndKnockback() {
        setup("vibe", 1, 4000);
        LivingEntity first = villager(4004.5, 0.5), behind = villager(4007.5, 0.5);
        TestGame.run("key V", "tick 3");
        // The villager four blocks ahead loses 4.35. The one three blocks behind it is untouched,
        // so the blast stops at the first target.
        assertEquals(20 - 4.35f, first.m_21223_(), 0.01f);
        assertEquals(20f, behind.m_21223_());
        assertTrue(first.m_20185_() > 4005.5, "pushed away: " + first.m_20185_());
        assertTrue(data().cooldown("dorredex:vibration_blast") > level().m_46467_());
    }

    @Test
    void breachHopLandsBesideTheLookedBlockAndStaysWithNoSafeSpot() {
        setup("vibe", 2, 4040);
        TestGame.run("look -90 30", "key B", "tick");
        // Looking 30° down and ahead, the hop lands two blocks forward at y 64.
        assertEquals(4042.5, dev().m_20185_(), 0.01);
        assertEquals(64.0, dev().m_20186_(), 0.01);
        // under a thick ceiling the block looked at has no standing spot near it
        setup("vibe", 2, 4040);
        // A stone slab at y 70–73 covers the player. Looking straight up hits it, and the player
        // stays put.
        TestGame.run("/fill 4037 70 -3 4043 73 3 minecraft:stone", "look -90 -90", "key B", "tick");
        assertEquals(4040.5, dev().m_20185_(), 0.01);
        assertEquals(64.0, dev().m_20186_(), 0.01);
        // A hop that finds no spot sets no cooldown.
        assertEquals(0L, data().cooldown("dorredex:breach"));
        TestGame.run("/fill 4037 70 -3 4043 73 3 minecraft:air");
    }

    @Test
    void dimensionalBreachOpensLinkedPortalsThatCarryThePlayer() {
        setup("vibe", 3, 4080);
        String out = TestGame.run("key N", "screen");
        // Level 3 is refused and no screen opens.
        assertTrue(out.contains("Dimensional Breach needs power level 4.") && out.contains("[screen] none"), out);
        TestGame.run("/dorredex setlevel Dev 4");
        // The clicks and types fill the target 4120 64 0. After the dimension button is clicked,
        // the screen lists the_end, and that is where the breach opens.
        out = TestGame.run("key N", "click Here", "click minecraft:overworld", "type 0 4120", "type 1", "type 2 0", "screen");
        assertTrue(out.contains("BreachScreen") && out.contains("button \"minecraft:the_end\""), out);
        out = TestGame.run("click Open", "screen");
        // A successful Open closes the screen.
        assertTrue(out.contains("Breach opened to minecraft:the_end at 4120, 64, 0.") && out.contains("[screen] none"), out);
        ServerLevel end = TestGame.GAME.server.m_129880_(Level.END);
        List<BreachPortalEntity> here = portals(level(), 4080, 8), there = portals(end, 4120, 4);
        assertEquals(1, here.size());
        assertEquals(1, there.size());
        // The entrance portal stands 3.5 blocks in front of the player.
        assertEquals(4083.5, here.get(0).m_20185_(), 0.01);
        TestGame.run("walk 20");
        assertEquals(end, dev().m_9236_());
        // The walk carries him through to the end and out in front of the exit portal, between x
        // 4121.8 and 4125.
        assertTrue(dev().m_20185_() > 4121.8 && dev().m_20185_() < 4125, "out of the exit's front: " + dev().m_20185_());
        assertEquals(0.5, dev().m_20189_(), 1.5);
        // The end-side portal is removed. setup brings the player back to the overworld at level
        // 1.
        there.get(0).m_146870_();
        setup("vibe", 1, 4080);
    }

    @Test
    void breachScreenRejectsBadInputAndPresetsTargetOrRefuse() {
        setup("vibe", 4, 4160);
        // With no respawn point set, the Bed button has nothing to target.
        dev().setRespawnPosition(Level.f_46428_, null);
        String out = TestGame.run("key N", "type 0", "type 2 1a2b", "click Open", "screen", "frame");
        // After "1a2b" is typed, box 2 shows "12", so letters are dropped as typed. With box 0
        // left empty, Open reports the number error and keeps the screen open.
        assertTrue(out.contains("X, Y and Z must be numbers") && out.contains("box 2 \"12\"") && out.contains("BreachScreen"), out);
        assertEquals(0, portals(level(), 4160, 8).size());
        // The failed Open placed no portal and started no cooldown.
        assertEquals(0L, data().cooldown("dorredex:dimensional_breach"));
        out = TestGame.run("click Bed");
        assertTrue(out.contains("You have no bed to breach to."), out);
        // a bed here, then a breach from 120 blocks away targets it; the cooldown then refuses the next
        TestGame.run("sleep", "/tp Dev 4280.5 64 0.5");
        out = TestGame.run("key N", "click Bed", "tick");
        assertTrue(out.contains("Breach opened to minecraft:overworld at 4160, 64, 0."), out);
        assertEquals(1, portals(level(), 4160, 2).size());
        out = TestGame.run("key N", "click Spawn");
        // Right after that breach, a 15-second cooldown refuses the next one.
        assertTrue(out.contains("You can open a breach again in 15 seconds."), out);
        // a death point: die here, respawn, and breach back to it
        setup("vibe", 4, 4200);
        // Dies at 4200, respawns, moves back to 4160 and sets the level again before opening the
        // Death target.
        TestGame.run("/kill Dev", "respawn", "/tp Dev 4160.5 64 0.5", "/dorredex setlevel Dev 4");
        out = TestGame.run("key N", "click Death", "tick");
        assertTrue(out.contains("Breach opened to minecraft:overworld at 4200, 64, 0."), out);
        data().resetCooldowns();
        out = TestGame.run("key N", "click Spawn", "tick");
        // With the respawn point at the bed, Spawn targets 0, 64, 0.
        assertTrue(out.contains("Breach opened to minecraft:overworld at 0, 64, 0."), out);
        // Removes the portals at spawn and clears the bed point before returning to 4160.
        portals(level(), 0, 4).forEach(p -> p.m_146870_());
        dev().setRespawnPosition(Level.f_46428_, null);
        setup("vibe", 1, 4160);
    }

    @Test
    void vibeSenseTogglesAndTheClientMarksLivingWithinItsRadius() {
        setup("vibe", 2, 4200);
        // The near villager is 20 blocks away, the far one 37.
        LivingEntity near = villager(4220.5, 0.5), far = villager(4237.5, 0.5);
        String out = TestGame.run("key Z", "tick");
        assertTrue(out.contains("Vibe Sense needs power level 3."), out);
        assertFalse(data().vibeSense());
        TestGame.run("/dorredex setlevel Dev 3");
        out = TestGame.run("key Z", "tick 2");
        assertTrue(out.contains("Vibe Sense on") && data().vibeSense(), out);
        out = TestGame.run("entities 40");
        // Only the villager at 20 blocks glows, so the sense radius lies between 20 and 37.
        assertTrue(out.contains("at 4220.50 64.00 0.50 health 20.0/20.0 glowing"), out);
        assertFalse(out.contains("at 4237.50 64.00 0.50 health 20.0/20.0 glowing"), out);
        TestGame.run("rejoin");
        assertTrue(data().vibeSense(), "the sense is saved");
        out = TestGame.run("key Z", "tick 2");
        assertTrue(out.contains("Vibe Sense off") && !data().vibeSense(), out);
        // Turning the sense off also removes the glow it put on the villager.
        assertFalse(near.isGlowing());
    }

    /** Issue 6 too: the recorded history reaches VibingFx, whose ghosts stand where the track was at the playhead. */
    @Test
    void vibingReplaysRecentHistoryHoldsThePlayerAndSneakingEndsIt() {
        setup("vibe", 6, 4240);
        villager(4244.5, 0.5);
        // half way through the window the villager is moved and a block is placed at 4241 64 0
        TestGame.run("tick 110", "/tp @e[type=minecraft:villager,distance=..10] 4244.5 64 6.5",
                "hold dorredex:accelerator_plating", "look -90 60", "use", "tick 110");
        String out = TestGame.run("key C", "frame");
        assertTrue(data().vibing());
        // ghosts: player at 4240.5 0.5; villager at 4244.5 0.5 early, 4244.5 6.5 late; the block's only late
        String early = TestGame.run("tick 40", "frame"), late = TestGame.run("tick 80", "frame");
        assertTrue(early.contains("lightning=96") && late.contains("lightning=144"), early + late);
        // Early mean x: (4240.5 + 4244.5) / 2 = 4242.5, with both ghosts at z 0.5.
        assertEquals(4242.5, ghosts(early)[0], 0.05);
        assertEquals(0.5, ghosts(early)[2], 0.05);
        assertEquals((4240.5 + 4244.5 + 4241.5) / 3, ghosts(late)[0], 0.05);
        assertEquals((0.5 + 6.5 + 0.5) / 3, ghosts(late)[2], 0.05);
        TestGame.run("walk 10");
        // Ten steps leave the player within 0.3 of 4240.5, so the vibe holds him in place.
        assertEquals(4240.5, dev().m_20185_(), 0.3);
        // Sneaking is set for one tick only and released right after.
        dev().setShiftKeyDown(true);
        out = TestGame.run("tick", "frame");
        dev().setShiftKeyDown(false);
        assertTrue(out.contains("The vibe fades.") && !data().vibing(), out);
        assertTrue(ghosts(out) == null, out);
        out = TestGame.run("key C");
        // After the vibe fades, a 30-second cooldown refuses the next one.
        assertTrue(out.contains("You can vibe again in 30 seconds."), out);
        TestGame.run("/setblock 4241 64 0 minecraft:air", "hold minecraft:air");
    }

    @Test
    void vibingNeedsLevelGroundAndHistoryAndEndsOnDamageOrWindowEnd() {
        setup("vibe", 5, 4280);
        assertTrue(TestGame.run("key C").contains("Vibing needs power level 6."));
        TestGame.run("/dorredex setlevel Dev 6");
        // After setup nothing has been recorded here yet, so the vibe does nothing.
        assertTrue(TestGame.run("key C").contains("You vibe, but nothing happened here recently."));
        // Water at the player's feet counts as not standing on solid ground.
        TestGame.run("/setblock 4280 64 0 minecraft:water", "tick 4");
        assertTrue(TestGame.run("key C").contains("Stand still on solid ground to vibe."));
        TestGame.run("/setblock 4280 64 0 minecraft:air", "tick 4", "key C");
        assertTrue(data().vibing());
        // A single 1f hit through m_6469_ ends the vibe at once.
        dev().m_6469_(dev().m_269291_().m_269425_(), 1f);
        assertFalse(data().vibing());
        data().resetCooldowns();
        TestGame.run("key C");
        long end = data().vibingEnd();
        // The replay window is 300 ticks long.
        assertEquals(data().vibingStart() + 300, end);
        // Ticking to one tick before the end leaves the vibe on; two more ticks end it and clear
        // the ghosts.
        TestGame.run("tick " + (end - level().m_46467_() - 1));
        assertTrue(data().vibing());
        String out = TestGame.run("tick 2", "frame");
        assertTrue(out.contains("The vibe fades.") && !data().vibing() && ghosts(out) == null, out);
    }

    @Test
    void sonicScreamHitsTheConeInSightWithFalloffAndShattersGlassFromLevelFive() {
        setup("siren", 4, 4320);
        // One villager stands four blocks ahead, one twelve ahead behind glass at x 4328, and one
        // four behind.
        LivingEntity near = villager(4324.5, 0.5), walled = villager(4332.5, 0.5), back = villager(4316.5, 0.5);
        TestGame.run("/setblock 4328 65 0 minecraft:glass", "/setblock 4328 64 0 minecraft:glass");
        TestGame.run("key V", "tick 3");
        // Worked example: 4.6 × (1 − 4/12 × 0.5) = 4.6 × 0.833 ≈ 3.83 damage, leaving about 16.17.
        assertEquals(20 - 4.6f * (1 - 4.0 / 12 * 0.5), near.m_21223_(), 0.1);
        assertTrue(near.m_20185_() > 4325, "pushed: " + near.m_20185_());
        assertEquals(20f, walled.m_21223_());
        assertEquals(20f, back.m_21223_());
        // At level 4 the glass survives, and the walled and rear villagers are unhurt.
        assertTrue(level().m_8055_(new BlockPos(4328, 65, 0)).m_60713_(Blocks.f_50058_));
        TestGame.run("/gamerule mobGriefing false", "/dorredex setlevel Dev 5");
        data().resetCooldowns();
        TestGame.run("key V", "tick");
        // At level 5 with mobGriefing off, the glass still stands.
        assertTrue(level().m_8055_(new BlockPos(4328, 65, 0)).m_60713_(Blocks.f_50058_));
        TestGame.run("/gamerule mobGriefing true");
        data().resetCooldowns();
        TestGame.run("key V", "tick");
        // With griefing back on, the glass at y 65 breaks, the y 64 glass stays, and the walled
        // villager now takes damage.
        assertTrue(level().m_8055_(new BlockPos(4328, 65, 0)).m_60795_());
        assertTrue(level().m_8055_(new BlockPos(4328, 64, 0)).m_60713_(Blocks.f_50058_));
        assertTrue(walled.m_21223_() < 20f);
        TestGame.run("/setblock 4328 64 0 minecraft:air");
    }

    @Test
    void sonicPulseHurtsPushesAndSlowsWithinItsRadius() {
        setup("siren", 1, 4360);
        LivingEntity near = villager(4363.5, 0.5), out = villager(4368.5, 0.5);
        TestGame.run("key B", "tick");
        // Level 1 has no pulse, so the villager three blocks ahead is unhurt.
        assertEquals(20f, near.m_21223_());
        TestGame.run("/dorredex setlevel Dev 2", "key B", "tick 3");
        // Worked example: 3.1 × (1 − 3/6.4 × 0.5) = 3.1 × 0.766 ≈ 2.37 damage, leaving about
        // 17.63.
        assertEquals(20 - 3.1f * (1 - 3.0 / 6.4 * 0.5), near.m_21223_(), 0.05);
        assertTrue(near.m_20185_() > 4364, "pushed: " + near.m_20185_());
        assertTrue(near.m_21023_(MobEffects.f_19597_) && near.m_21023_(MobEffects.f_19604_));
        // The villager 8 blocks away is neither hurt nor given the effect.
        assertEquals(20f, out.m_21223_());
        assertFalse(out.m_21023_(MobEffects.f_19597_));
    }

    @Test
    void echoCallMarksLivingInItsRadiusAndCountsThem() {
        setup("siren", 5, 4390);
        // The villagers stand 3, 20 and 30 blocks from the player. At level 5 the call reveals
        // nothing.
        LivingEntity a = villager(4393.5, 0.5), b = villager(4370.5, 0.5), far = villager(4360.5, 0.5);
        assertFalse(TestGame.run("key N", "tick").contains("echo reveals"));
        TestGame.run("/dorredex setlevel Dev 6");
        String out = TestGame.run("key N", "tick");
        // At level 6 the call marks the villagers at 3 and 20 blocks but not the one at 30.
        assertTrue(out.contains("Your echo reveals 2 creatures."), out);
        // Checked one tick after the call, the marking has a duration of 199, within 1.
        assertEquals(199, a.m_21124_(MobEffects.f_19619_).getDuration(), 1);
        assertTrue(b.m_21023_(MobEffects.f_19619_));
        assertFalse(far.m_21023_(MobEffects.f_19619_));
        // Removes the siren power so it isn't left on the shared player.
        TestGame.run("/dorredex clear Dev");
    }
}
