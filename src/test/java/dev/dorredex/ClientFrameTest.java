/*
 * Drives the shared test game with console commands such as key, walk, look, tick and frame, then
 * reads the text a frame prints to check what the client draws for each power. Helpers parse that
 * text: draw pulls one render type's vertex count, centre, colour and size, camera pulls the last
 * fov or roll value, count tallies substrings, and part reads a pose value from the default player
 * model. Each test starts from setup, which puts the player at its own x coordinate in clear
 * weather and first person with an optional power and level. After each test, reset restores the
 * HUD options and clears powers so one test's state does not leak into the next.
 */
package dev.dorredex;

import static dev.dorredex.TestGame.GAME;
import static dev.dorredex.TestGame.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.dorredex.config.VVConfig;
import dev.dorredex.content.AcceleratorBeamEntity;
import dev.dorredex.content.BreachPortalEntity;
import dev.dorredex.content.ModContent;
import dev.dorredex.content.RiftVillainEntity;
import dev.dorredex.network.ModNetwork;
import dev.dorredex.origin.AcceleratorAftermath;
import dev.dorredex.vfx.Fx;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import org.joml.Vector3d;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Issue 20: what the client draws through the console's frame (HUD, keys, trails, poses, layers, renderers, camera, particles, sky). */
class ClientFrameTest {
    /**
     * Render type key for the default player skin; the knockout and jitter tests measure the
     * player's body through it.
     */
    private static final String STEVE = "entity_cutout(minecraft:textures/entity/player/wide/steve.png)";
    private static final Minecraft MC = Minecraft.m_91087_();

    /** One render type in a frame: vertex count, centre, mean colour and size. */
    record Draw(int n, double x, double y, double z, String rgb, double sx, double sy, double sz) { }

    /**
     * The first pattern finds the vertex count in the count list and the second finds the centre,
     * colour and size line. Both are advanced together and the last pair found wins, so when one
     * output holds several frames the newest frame's values come back. Returns null when the type
     * never appears, which the tests use to assert that something is not drawn.
     */
    private static Draw draw(String out, String type) {
        // The leading brace or space and the trailing comma or brace stop a type name from
        // matching as the tail of a longer one.
        Matcher n = Pattern.compile("[{ ]" + Pattern.quote(type) + "=(\\d+)[,}]").matcher(out);
        Matcher c = Pattern.compile(Pattern.quote(type) + "=([-\\d.]+),([-\\d.]+),([-\\d.]+) #(\\w{6}) ([\\d.]+)x([\\d.]+)x([\\d.]+)").matcher(out);
        Draw d = null;
        while (n.find() && c.find()) d = new Draw(Integer.parseInt(n.group(1)), Double.parseDouble(c.group(1)), Double.parseDouble(c.group(2)),
                Double.parseDouble(c.group(3)), c.group(4), Double.parseDouble(c.group(5)), Double.parseDouble(c.group(6)), Double.parseDouble(c.group(7)));
        return d;
    }

    private static float camera(String out, String what) {
        // Takes the number after the label on the last camera line, with an optional x before it:
        // "fov x1.05" yields 1.05. NaN when no camera line is printed, so any numeric comparison
        // then fails.
        Matcher m = Pattern.compile("\\[frame\\] camera .*" + what + " x?([-\\d.]+)").matcher(out);
        float v = Float.NaN;
        while (m.find()) v = Float.parseFloat(m.group(1));
        return v;
    }

    private static float part(String name) {
        // Reads the model of the "default" skin renderer, so call it only after a frame has been
        // drawn.
        PlayerModel<?> model = MC.m_91290_().skins().get("default").m_7200_();
        return model.part(name).f_104203_;
    }

    /**
     * Splitting with limit -1 keeps trailing empty pieces, so pieces minus one is the number of
     * matches: "aXbX" split on X gives three pieces, two matches.
     */
    private static int count(String out, String s) { return out.split(Pattern.quote(s), -1).length - 1; }

    /**
     * power is either empty or a name followed by a level; a single element would throw on
     * power[1]. The power is assigned before its level is set, and a tick follows each batch so
     * the client has the synced state before any frame.
     */
    private static void setup(int x, String... power) {
        if (!GAME.player.m_6084_()) run("respawn");
        GAME.player.m_21153_(GAME.player.m_21233_());
        // Each test passes a different x, so blocks, trails and particles left by one test stay
        // out of another's frames.
        run("/dorredex clear Dev", "/gamemode survival Dev", "/effect clear Dev", "/weather clear", "/tp Dev " + x + " 64 0", "look 0 0", "camera first", "tick");
        if (power.length > 0) run("/dorredex assign Dev " + power[0], "/dorredex setlevel Dev " + power[1], "tick");
    }

    /**
     * Runs even when a test fails. It undoes the client option and config flag that the cooldown
     * test flips to hide the HUD, returns the camera to first person and drops any power or
     * effect; two ticks let the cleared state reach the client.
     */
    @AfterEach
    void reset() {
        MC.f_91066_.f_92062_ = false;
        VVConfig.SHOW_HUD.set(true);
        run("camera first", "/dorredex clear Dev", "/effect clear Dev", "tick 2");
    }

    @Test
    void hudPanelShowsEachPowerWithItsTagRowsPipsAndXp() {
        setup(8000, "speedster", "20");
        String out = run("/dorredex addxp Dev 1", "frame");
        // One addxp at level 20 must still print the level, the name, every toggle row and the MAX
        // marker.
        assertTrue(out.contains(" LV 20") && out.contains(" Speedster") && out.contains(" OFF") && out.contains(" WALL") && out.contains(" PHASE")
                && out.contains(" SPD") && out.contains(" MAX"), out);
        // R starts running and each ] raises the speed setting by one, from 1 to 3, which the pips
        // below must show.
        run("key R", "key ]", "key ]", "tick");
        GuiGraphics gui = MC.frame(1);
        // Pips are the fills on the row at y 44 from x 36 rightward; the alpha byte tells lit from
        // unlocked, e.g. 0x55FFFFFF >>> 24 is 0x55.
        List<GuiGraphics.Fill> pips = gui.rects.stream().filter(f -> f.y0() == 44 && f.x0() >= 36).toList();
        assertEquals(3, pips.stream().filter(f -> f.color() >>> 24 == 0xFF).count(), pips.toString());   // setting 3 lit
        assertEquals(3, pips.stream().filter(f -> f.color() >>> 24 == 0x55).count(), pips.toString());   // tiers 4-6 unlocked
        // Facing yaw -90 and walking ten blocks while running brings up the blocks-per-second
        // readout.
        out = run("look -90 0", "walk 10", "frame");
        assertTrue(out.contains(" RUNNING") && out.contains(" b/s"), out);
        assertTrue(run("/dorredex negative Dev true", "tick", "frame").contains(" Neg. Speedster"));

        setup(8000, "frost", "1");
        out = run("/dorredex addxp Dev 60", "frame");
        // Frost at 60 xp shows the form it can switch to, the R key hint and a 50% figure.
        assertTrue(out.contains(" Frost") && out.contains(" CAITLIN") && out.contains(" SWITCH [R]") && out.contains(" 50%"), out);
        out = run("key R", "tick", "frame");
        // After switching, the tag at row y 14 must show an m:ss timer directly followed by a line
        // break.
        assertTrue(out.contains(" Killer Frost") && out.matches("(?s).*\\[hud] \\d+,14 \\d:\\d\\d\n.*") && out.contains(" PATH"), out);

        setup(8000, "pyro", "10");
        // Forty ticks after R give the firestorm form time to come up before the frame is read.
        out = run("key R", "tick 40", "frame");
        assertTrue(out.contains(" Firestorm") && out.contains(" FIRESTORM") && out.contains(" BLAST"), out);
    }

    @Test
    void hudCooldownsCountDownFromSyncAndTheHudHides() {
        setup(8000, "pyro", "1");
        // Captures the seconds value of the cooldown tag drawn at row y 14.
        Pattern tag = Pattern.compile("\\[hud] \\d+,14 ([\\d.]+)s");
        Matcher first = tag.matcher(run("key V", "frame"));
        assertTrue(first.find());
        // 21 ticks hold a periodic sync at least two ticks after the cast (one every 20 ticks).
        Matcher later = tag.matcher(run("tick 21", "frame"));
        assertTrue(later.find());
        assertTrue(Double.parseDouble(later.group(1)) < Double.parseDouble(first.group(1)), later.group(1));
        // The HUD is hidden separately by the config flag and by the client option that reset also
        // clears; either one alone removes every hud line.
        VVConfig.SHOW_HUD.set(false);
        assertFalse(run("frame").contains("[hud]"));
        VVConfig.SHOW_HUD.set(true);
        MC.f_91066_.f_92062_ = true;
        assertFalse(run("frame").contains("[hud]"));
        MC.f_91066_.f_92062_ = false;
        assertTrue(run("frame").contains(" Pyro"));
        // With no power at all, no panel is drawn.
        assertFalse(run("/dorredex clear Dev", "tick", "frame").contains("[hud]"));
    }

    @Test
    void keysPhaseWallModeAndHeldPrimaryOnTheClient() {
        setup(8040, "speedster", "1");
        // verbose wraps the key so sent packets and action-bar lines are printed; at level 1
        // phasing is locked and Z sends nothing.
        String out = run("verbose", "key Z", "verbose");
        assertFalse(out.contains("PhasePacket") || out.contains("[actionbar]"), out);
        // Level 20 unlocks phasing; the tick after the key lets the server's action-bar reply
        // arrive.
        out = run("/dorredex setlevel Dev 20", "tick", "verbose", "key Z", "verbose", "tick");
        assertTrue(out.contains("PhasePacket") && out.contains("[actionbar] Phasing on"), out);
        assertTrue(run("key Z", "tick").contains("[actionbar] Phasing off"));
        assertTrue(run("key C").isBlank());               // no wall-run permission while not running
        // Wall running needs running first, so R and one ] come before the two C presses that turn
        // it on and then off.
        out = run("key R", "key ]", "tick", "key C", "key C");
        assertTrue(out.contains("[actionbar] Wall running on") && out.contains("[actionbar] Wall running off"), out);
        assertEquals(4, count(run("verbose", "key V 6", "verbose"), "ActionPacket"));   // a press and 3 repeats
        run("/dorredex assign Dev pyro", "tick");
        // The same six-tick hold sends a single action packet for pyro, so only the speedster's
        // held primary repeats.
        assertEquals(1, count(run("verbose", "key V 6", "verbose"), "ActionPacket"));
    }

    @Test
    void speedTrailFollowsTheRunnerInItsColourAndFades() {
        setup(8080, "speedster", "10");
        // A negative speedster, seen from third person, running toward yaw -90.
        run("/dorredex negative Dev true", "camera third", "look -90 0", "key R");
        Draw trail = draw(run("walk 8", "frame"), "lightning");
        assertNotNull(trail);
        assertEquals("FF6A67", trail.rgb());                      // red halo with a whitened core
        double x = GAME.player.m_20185_();
        // The trail centre must lie within eight blocks behind the player's x and stretch over two
        // blocks along x.
        assertTrue(trail.x() < x && trail.x() > x - 8 && trail.sx() > 2, trail.toString());   // behind the runner
        assertNull(draw(run("camera first", "frame"), "lightning"));   // one's own trail is hidden in first person
        // Twenty ticks without moving let the trail fade out entirely.
        assertNull(draw(run("camera third", "tick 20", "frame"), "lightning"));
    }

    @Test
    void runWallAndFlyPosesDriveThePlayerModel() {
        setup(8120, "speedster", "20");
        run("camera third", "look -90 0", "key R", "key ]", "tick", "frame");
        // Standing after the toggles, before any movement, leaves the body value at zero.
        assertEquals(0, part("body"), 1e-6);
        run("walk 10", "frame");
        assertTrue(part("body") < -0.2 && part("head") > 0.15, "run lean " + part("body"));
        // A stone wall at x 8140 lies ahead of the runner; wall mode, a jump at the wall and more
        // walking give the wall lean.
        run("/fill 8140 64 -3 8140 75 3 minecraft:stone", "key C", "walk 4", "key SPACE", "walk 6", "frame");
        assertTrue(part("body") > 0.5, "wall lean " + part("body"));
        // The wall is removed, wall mode turned off and the power cleared; forty ticks later the
        // pose is back to zero.
        run("/fill 8140 64 -3 8140 75 3 minecraft:air", "/tp Dev 8120 64 0", "key C", "/dorredex clear Dev", "tick 40", "frame");
        assertEquals(0, part("body"), 1e-6);

        setup(8120, "pyro", "10");
        // Pyro flight: R starts the form, forty ticks let it settle, then a jump and eight ticks
        // put the player in the air with both arm values below -1.
        run("camera third", "key R", "tick 40", "key SPACE", "tick 8", "frame");
        assertTrue(part("rightArm") < -1 && part("leftArm") < -1, "fly arms " + part("rightArm"));
    }

    @Test
    void knockoutPacketLaysThePlayerDownUntilItsEnd() {
        setup(8160);
        run("camera third");
        // The standing draw is the baseline for the lying height comparison.
        Draw standing = draw(run("frame"), STEVE);
        AcceleratorAftermath.knockOut(GAME.player, 10);   // the client lies for 10 + 40 ticks
        Draw lying = draw(run("tick", "frame"), STEVE);
        // Lying flattens the skin's height below one, stretches its depth past 1.5 and lowers its
        // centre by more than 0.4.
        assertTrue(lying.sy() < 1 && lying.sz() > 1.5 && lying.y() < standing.y() - 0.4, lying.toString());
        // 46 ticks after the packet, still inside the 50-tick window.
        assertTrue(draw(run("tick 45", "frame"), STEVE).sy() < 1);
        // 56 ticks after the packet, past the window, the body stands at its full 2.0 height
        // again.
        assertEquals(2.0, draw(run("tick 10", "frame"), STEVE).sy(), 0.01);
    }

    @Test
    void phasingGlowJitterAndFrostArmsDrawOnThePlayer() {
        setup(8200, "speedster", "20");
        run("camera third");
        // The emissive white type appears only while phasing, so nothing of it is drawn before Z.
        String still = "entity_translucent_emissive(minecraft:textures/misc/white.png)";
        assertNull(draw(run("frame"), still));
        // The summed skin vertices are copied into a new vector so the next frame's sum can be
        // compared against this snapshot.
        Vector3d a = new Vector3d(GAME.mc.m_91269_().m_110104_().sums.get(STEVE));
        run("tick", "frame");
        assertEquals(a, GAME.mc.m_91269_().m_110104_().sums.get(STEVE));     // no jitter without the effect
        Draw eyes = draw(run("key Z", "tick", "frame"), still);
        assertEquals(16, eyes.n());                                   // two streaks and two cores
        // At look 0 0 the player faces +z from y 64, so the glow must sit in front on z and above
        // 65.4.
        assertTrue(eyes.z() > GAME.player.m_20189_() && eyes.y() > 65.4, eyes.toString());   // on the face, looking +z
        a = new Vector3d(GAME.mc.m_91269_().m_110104_().sums.get(STEVE));
        run("tick", "frame");
        assertTrue(a.distance(GAME.mc.m_91269_().m_110104_().sums.get(STEVE)) > 1e-4);   // the body jitters
        // First person hides the glow as well.
        assertNull(draw(run("camera first", "frame"), still));
        // Z again ends phasing before the frost half of the test.
        run("key Z", "tick");

        setup(8200, "frost", "1");
        String arms = "entity_translucent(dorredex:textures/entity/frost_arms.png)";
        // Before the form switch no frost arm layer is drawn.
        assertNull(draw(run("camera third", "frame"), arms));
        assertEquals(48, draw(run("key R", "tick", "frame"), arms).n());   // both sleeves
        assertEquals(24, draw(run("camera first", "frame"), arms).n());    // the first-person arm
        assertNull(draw(run("key R", "tick", "frame"), arms));             // leaving the form
    }

    @Test
    void eachModEntityDrawsWithItsRenderer() {
        setup(8240);
        ServerLevel level = GAME.player.m_284548_();
        RiftVillainEntity villain = ModContent.RIFT_VILLAIN.get().m_20615_(level);
        villain.configure(1, 1);
        BreachPortalEntity portal = ModContent.BREACH_PORTAL.get().m_20615_(level);
        // The portal gets 40 as its first argument; the rim checks below find it closed at 40
        // ticks.
        portal.configure(40, 0, level.m_46472_(), GAME.player.m_20182_(), 0);
        AcceleratorBeamEntity beam = ModContent.ACCELERATOR_BEAM.get().m_20615_(level);
        beam.setColor(0x2080FF);
        List<Entity> all = List.of(villain, portal, beam, ModContent.STEIN.get().m_20615_(level), ModContent.ZOOM.get().m_20615_(level),
                ModContent.THROWN_REAGENT.get().m_20615_(level));
        try {
            for (int i = 0; i < all.size(); i++) {
                // Entities line up along x from 8236 in steps of two, so the beam at index 2 sits
                // at 8240 where the glow is checked; index 5, the thrown reagent, is raised to y
                // 66.
                all.get(i).m_6034_(8236 + 2 * i, i == 5 ? 66 : 64, 8);
                all.get(i).m_20242_(true);
                level.m_7967_(all.get(i));
            }
            String out = run("frame");
            // Everything but the portal is removed right after the first frame, so later frames
            // show the portal alone; the finally block removes all of them again.
            all.stream().filter(e -> e != portal).forEach(Entity::m_146870_);
            assertNotNull(draw(out, "entity_cutout(dorredex:textures/entity/villain_rime.png)"), out);
            assertNotNull(draw(out, "entity_cutout(dorredex:textures/entity/stein.png)"), out);
            assertNotNull(draw(out, "entity_cutout(dorredex:textures/entity/zoom.png)"), out);
            // The thrown reagent draws as one item quad of four vertices.
            assertEquals(4, draw(out, "entity_cutout(dorredex:item/speed_reagent)").n(), out);
            Draw glow = draw(out, "lightning");
            assertEquals(32, glow.n());                                   // four camera-facing quads, both sides
            assertEquals(8240, glow.x(), 0.01);
            String rim = "entity_translucent_emissive_nocull(dorredex:textures/entity/breach_rim.png)";
            assertNotNull(draw(out, "entity_translucent_emissive_nocull(dorredex:textures/entity/breach_swirl.png)"), out);
            // Frames at 0, 12 and 34 ticks: the opening rim is under 0.5 tall, the open rim is
            // 3.2, the closing rim under 1.5; at 40 ticks it is gone.
            double opening = draw(out, rim).sy(), open = draw(run("tick 12", "frame"), rim).sy();
            double closing = draw(run("tick 22", "frame"), rim).sy();
            assertTrue(opening < 0.5 && Math.abs(open - 3.2) < 0.01 && closing < 1.5, opening + " " + open + " " + closing);
            assertNull(draw(run("tick 6", "frame"), rim));                // closed at its duration
        } finally {
            all.forEach(Entity::m_146870_);
        }
    }

    @Test
    void cameraFovShakeFlashAndBlastSphere() {
        setup(8280, "speedster", "10");
        // At rest the fov multiplier is exactly 1.
        assertEquals(1.0f, camera(run("frame"), "fov"), 1e-3);
        float fast = camera(run("key R", "look -90 0", "walk 10", "frame"), "fov");
        // Running widens the fov past 1.02 but never beyond the configured multiplier.
        assertTrue(fast > 1.02 && fast <= VVConfig.SPEED_FOV_MULTIPLIER.get() + 1e-3, "fov " + fast);
        // Stopping, clearing the power and waiting 30 ticks lets the camera settle; fills=0 means
        // no screen fill is drawn.
        run("key R", "/dorredex clear Dev", "look 0 0", "tick 30");
        String out = run("frame");
        assertTrue(camera(out, "fov") == 1 && camera(out, "roll") == 0 && out.contains("fills=0"), out);
        ModNetwork.sendSonicBoom(GAME.player);
        out = run("tick", "frame");
        // A sonic boom widens the fov above 1.3, rolls the camera and draws one fill for the
        // flash.
        assertTrue(camera(out, "fov") > 1.3 && camera(out, "roll") != 0 && out.contains("fills=1"), out);
        // 32 ticks after the boom, fov, roll and fill are all back at rest.
        out = run("tick 31", "frame");
        assertTrue(camera(out, "fov") == 1 && camera(out, "roll") == 0 && out.contains("fills=0"), out);

        // A blast with size 10 centred at 8280.5, 64, 12.5; its sphere must grow between frames
        // yet stay at most 20 wide, and be gone after 41 more ticks.
        ModNetwork.sendBlast(GAME.player, 8280.5, 64, 12.5, 10);
        Draw early = draw(run("tick", "frame"), "lightning"), late = draw(run("tick 20", "frame"), "lightning");
        assertEquals(8280.5, early.x(), 0.01);
        assertEquals(12.5, early.z(), 0.01);
        assertTrue(early.sx() < late.sx() && late.sx() <= 20, early + " " + late);
        assertNull(draw(run("tick 40", "frame"), "lightning"));
    }

    @Test
    void fxPacketsAndLocalFxSpawnShapedParticles() {
        setup(8320);
        run("tick 40");                                                         // earlier sparkles die out
        ServerLevel level = GAME.player.m_284548_();
        Fx.send(level, ParticleTypes.f_123744_, 8322, 66, 3, 10, 0, 0, 0, 0);   // flames: ten embers
        Fx.send(level, ParticleTypes.f_123810_, 8322, 66, 3, 0, 0, 0, 0, 0);    // end rod, count 0: one star
        Fx.send(level, ParticleTypes.f_123796_, 8322, 66, 3, 200, 1, 1, 1, 0);  // 200 clouds are capped at 80 puffs
        String out = run("tick", "frame");
        // Each particle draws as eight vertices: one star gives 8, 80 puffs give 640, ten embers
        // give 80.
        assertEquals(8, draw(out, "eyes(dorredex:textures/vfx/star.png)").n());
        assertEquals(640, draw(out, "entity_translucent(dorredex:textures/vfx/puff.png)").n());
        Draw embers = draw(out, "eyes(dorredex:textures/vfx/glow.png)");
        assertEquals(80, embers.n());
        assertEquals("FF8C1F", embers.rgb());
        // Embers spread only slightly around their spawn x of 8322.
        assertEquals(8322, embers.x(), 0.3);
        Fx.bolt(level, new net.minecraft.world.phys.Vec3(8318, 70, 3), new net.minecraft.world.phys.Vec3(8318, 64, 3), dev.dorredex.power.TrailColor.BLUE);
        Draw bolt = draw(run("frame"), "lightning");
        // The bolt from y 70 down to 64 spans six blocks, so its height exceeds 5.5, and it stays
        // within a block of x 8318.
        assertTrue(bolt.sy() > 5.5 && Math.abs(bolt.x() - 8318) < 1, bolt.toString());
        // Forty ticks clear everything sent so far before the check that the server-side local
        // call adds nothing.
        run("tick 40");
        Fx.local(level, ParticleTypes.f_123796_, 8321, 65, 3, 0, 0, 0);         // a server level spawns nothing
        String none = run("frame");
        assertFalse(none.contains("eyes(") || none.contains("puff"), none);
        try {
            Draw mist = draw(run("/setblock 8320 64 4 dorredex:cryo_chamber", "tick 2", "frame"), "entity_translucent(dorredex:textures/vfx/puff.png)");
            assertEquals("EDF2FF", mist.rgb());                       // the client's ambient block tick: cloud puffs
            assertEquals(8320.5, mist.x(), 3);
        } finally {
            // The chamber is removed even when the mist checks fail, so its puffs stay out of
            // later frames.
            run("/setblock 8320 64 4 minecraft:air");
        }
    }

    @Test
    void speedForceSkyDrawsBoltsGridAndThunderOnlyInside() {
        setup(8360, "speedster", "20");
        // Outside the speed force no lightning type is drawn.
        assertNull(draw(run("frame"), "lightning"));
        // N takes the speedster into the speed force dimension, which the state line confirms.
        String out = run("key N", "tick", "state", "frame");
        assertTrue(out.contains("[state] dorredex:speed_force"), out);
        Draw grid = draw(out, "lightning");
        assertTrue(grid.n() >= 2304 && grid.sx() > 90 && grid.sz() > 90, grid.toString());   // the ground grid around the camera
        boolean bolt = false;
        // Up to 40 single steps, each with a frame, until a lightning draw over 30 tall appears: a
        // sky bolt, not the ground grid.
        for (int i = 0; i < 40 && !bolt; i++) bolt = draw(run("walk 1", "frame"), "lightning").sy() > 30;
        assertTrue(bolt);
        // Walking 40 blocks four times, turning back each time, gives the sky time to play thunder
        // while staying near the start.
        out = run("verbose", "walk 40", "look 180 0", "walk 40", "look 0 0", "walk 40", "look 180 0", "walk 40", "verbose");
        assertTrue(out.contains("[sound] " + SoundEvents.f_12090_), "thunder");
        // N again leaves the dimension for the tests that follow.
        run("key N", "tick 2");
    }
}
