/*
 * Drives a running game through TestGame text commands to check the particle accelerator from end
 * to end: building the hall, the missing-block hologram, fuelling and charging, the override
 * minigame, the remote, the detonation and its exposure outcomes, the neural amplifier, and
 * persistence across a rejoin. Tests build halls at set x positions along z=0, and hall() first
 * resets the player and cancels any charge left at that core. restore() runs after each test,
 * reloading the on-disk config and putting back every gamerule the tests touch, so changes made
 * through config() and gamerules do not carry over.
 */
package dev.dorredex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.dorredex.config.VVConfig;
import dev.dorredex.content.OriginMachineBlock;
import dev.dorredex.network.ModNetwork;
import dev.dorredex.origin.AcceleratorRitual;
import dev.dorredex.origin.BlastExposure;
import dev.dorredex.origin.Injuries;
import dev.dorredex.origin.MutantZones;
import dev.dorredex.origin.OriginEventManager;
import dev.dorredex.power.PlayerPower;
import dev.dorredex.power.PowerCapability;
import dev.dorredex.power.PowerType;
import dev.dorredex.progression.PowerProgression;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The particle accelerator origin event (issue 16) and its missing-block hologram (issue 5), at x=5000..5600, z=0. */
class AcceleratorTest {
    private static ServerPlayer dev() { return TestGame.GAME.player; }
    /**
     * The screen dump lists drawn rectangles as fill commands; groups 1 and 2 are the zone's left
     * and right x, picked out by the zone's fixed colour.
     */
    private static final Pattern ZONE = Pattern.compile("fill (\\d+),\\d+ (\\d+),\\d+ #FF2EB85C");
    /**
     * Only the cursor's left x is captured, and the cursor may be drawn in any of three colours,
     * so all three are accepted.
     */
    private static final Pattern CURSOR = Pattern.compile("fill (\\d+),\\d+ \\d+,\\d+ #FF(FFFFFF|9BFFB0|FF6060)");

    private static String run(String... lines) { return TestGame.run(lines); }

    private static ServerLevel level() { return dev().m_284548_(); }

    private static PlayerPower power() { return PowerCapability.get(dev()); }

    /** A freshly built hall with its core at (x, 64, 0); the player, alive and plain, stands next to the core. */
    private static BlockPos hall(int x) {
        BlockPos core = new BlockPos(x, 64, 0);
        // A previous test may leave the player dead, and the commands below need a living player.
        if (!dev().m_6084_()) run("respawn");
        // cancel reports whether a charge was running, and only then are its beams cleared, so a
        // reused core starts idle.
        if (OriginEventManager.cancel(TestGame.GAME.server.m_129783_(), core))
            AcceleratorRitual.clearBeams(TestGame.GAME.server.m_129783_(), core);
        // An open screen from an earlier step would take the presses and clicks meant for the
        // world.
        if (TestGame.GAME.mc.f_91080_ != null) run("close");
        // The player is reset to survival with no effects or power, an empty hand, looking
        // straight down, at the core's block centre, and build then lays the hall there.
        run("/gamemode survival Dev", "/effect clear Dev", "/dorredex clear Dev", "/weather clear",
                "look 0 -90", "hold minecraft:air", "/tp Dev " + x + ".5 64 0.5", "/dorredex build accelerator");
        // Health is set to its maximum, so the 3-point override miss in the minigame test leaves
        // exactly 17.
        dev().m_21153_(dev().m_21233_());
        // Shrinking every slot by 64 empties it, so fuelCount and held-item counts start from
        // zero.
        for (int i = 0; i < dev().m_150109_().m_6643_(); i++) dev().m_150109_().m_8020_(i).m_41774_(64);
        return core;
    }

    private static int fuelCount() {
        int n = 0;
        for (int i = 0; i < dev().m_150109_().m_6643_(); i++)
            if (dev().m_150109_().m_8020_(i).m_150930_(AcceleratorRitual.fuel())) n += dev().m_150109_().m_8020_(i).getCount();
        return n;
    }

    /** Loads the advanced config from the given toml lines (others take their defaults), as after editing the file. */
    private static void config(String... lines) throws Exception {
        // Written to a temporary file and loaded as the advanced config; keys not written take
        // their defaults until restore() reloads the real file.
        Path f = Files.createTempFile("accelerator", ".toml");
        Files.write(f, List.of(lines));
        VVConfig.ADVANCED_SPEC.load(f);
    }

    @AfterEach
    void restore() {
        // Undoes any config() call by reloading the real config file.
        VVConfig.ADVANCED_SPEC.load(Path.of("config", "dorredex-advanced.toml"));
        if (TestGame.GAME.mc.f_91080_ != null) run("close");
        // Puts back every gamerule the tests change, to the values the other tests count on,
        // whichever test ran before.
        run("/gamerule vvAcceleratorTerrainDamage true", "/gamerule vvAcceleratorMutates true",
                "/gamerule vvAcceleratorBlastRadius 110", "/gamerule vvExposureDeathPercent 5",
                "/gamerule vvAcceleratorSpeedsterChance 0", "/gamerule vvAcceleratorAffectChance 1000",
                "/gamerule vvComaSeconds 120", "/gamerule dorredexVibeDelaySeconds 300");
        // The death-exposure test ends with the player dead, so the next test would otherwise
        // begin with no living player.
        if (!dev().m_6084_()) run("respawn");
        run("/effect clear Dev", "/dorredex clear Dev");
        // Injuries and intellect are reset directly on the power data.
        power().healInjuries();
        power().setIntellect(false);
    }

    /** Plays the open override screen as a player: reads the zone and cursor it draws, presses SPACE when inside. */
    private static String play() {
        StringBuilder out = new StringBuilder();
        // Bounded at 300 screen reads; the loop ends early once the minigame screen has closed.
        for (int i = 0, idle = 0; i < 300; i++) {
            String s = run("screen");
            if (!s.contains("MinigameScreen")) break;
            Matcher z = ZONE.matcher(s), c = CURSOR.matcher(s);
            assertTrue(z.find() && c.find(), s);
            // The point two pixels into the cursor must lie strictly between the zone edges: with
            // a zone at 100..120, a cursor at 99 gives 101, inside, while a cursor at 118 gives
            // 120, outside.
            int mx = Integer.parseInt(c.group(1)) + 2;
            boolean in = Integer.parseInt(z.group(1)) < mx && mx < Integer.parseInt(z.group(2));
            // a cursor stepping over the zone every tick is stopped anyway after a full sweep (a miss)
            if (in || ++idle > 45) { out.append(run("press SPACE")); idle = 0; }
            else out.append(run("tick 1"));
        }
        // Holds everything the presses and ticks printed, so callers can look for the shutdown
        // message.
        return out.toString();
    }

    /** One exposure roll for the player, with the Speedster chance at 0. */
    private static void expose() { BlastExposure.apply(level(), dev(), power(), 0.0, level().m_46467_()); }

    private static boolean injured() {
        // Injury slots 0 to 4 are checked; any slot with a healing time set counts.
        for (int i = 0; i < 5; i++) if (power().injuredUntil(i) > 0) return true;
        return false;
    }

    @Test
    void buildLaysTheHallAroundThePlayer() {
        hall(5000);
        // The 15 by 5 by 15 box around the core covers the whole hall, and state prints the
        // player's position.
        String out = run("blocks 4993 63 -7 5007 67 7", "state");
        // Exact counts of each hall block; any change to the hall layout changes these numbers.
        assertTrue(out.contains("[blocks] dorredex:accelerator_core 1") && out.contains("[blocks] minecraft:redstone_block 1")
                && out.contains("dorredex:accelerator_plating 616") && out.contains("minecraft:tinted_glass 48"), out);
        // Build leaves the player one block east of the core's centre.
        assertTrue(out.contains("at 5001.50 64.00 0.50"), out);
        assertTrue(AcceleratorRitual.validStructure(level(), new BlockPos(5000, 64, 0)));
        assertTrue(level().m_8055_(new BlockPos(5000, 63, 0)).m_60713_(Blocks.f_50330_));
    }

    /** Issue 5 too: core click on an incomplete hall -> hologram packet -> Hologram set -> one box per missing block. */
    @Test
    void guideListsMissingBlocksAndShowsTheHologramUntilComplete() {
        hall(5000);
        // Two gaps are made, stone under the core and air in a plating spot; using the core
        // reports them and sends the hologram, and frame reports what the next frame drew.
        String out = run("/setblock 5000 63 0 minecraft:stone", "/setblock 5007 64 0 minecraft:air", "use 5000 64 0", "frame");
        assertTrue(out.contains("The accelerator is missing 2 blocks: 1 plating or iron, 1 redstone block"), out);
        // Each ghost box is six faces drawn in both windings at eight vertices a face, so one box
        // is 48 vertices and two are 96.
        assertTrue(out.contains("lightning=96"), out); // 2 ghost boxes of 48 vertices
        // Filling one gap and waiting shrinks the hologram to the one remaining box without
        // another click on the core.
        out = run("/setblock 5007 64 0 dorredex:accelerator_plating", "tick 10", "frame");
        assertTrue(out.contains("lightning=48"), out);
        out = run("/setblock 5000 63 0 minecraft:redstone_block", "tick 10", "frame");
        // Once the hall is complete the hologram is gone, so frame prints no count at all.
        assertTrue(out.contains("The accelerator is complete.") && !out.contains("lightning="), out);
        run("use 5000 64 0");
        // Using a complete hall grants the built advancement.
        assertTrue(dev().m_8960_().isDone(new ResourceLocation("dorredex", "accelerator_built")));
    }

    @Test
    void fuelLightsTheCoreAndTheSecondUseStartsTheCharge() {
        BlockPos core = hall(5050);
        // Two shards in hand: loading takes one and leaves one.
        String out = run("hold minecraft:amethyst_shard 2", "use 5050 64 0");
        assertTrue(out.contains("Fuel loaded."), out);
        assertEquals(1, dev().m_21120_(InteractionHand.MAIN_HAND).getCount());
        assertTrue(level().m_8055_(core).m_61143_(OriginMachineBlock.LIT));
        assertTrue(run("use 5050 64 0").contains("already fuelled"));
        // An empty-hand use on a fuelled core starts the charge; after 10 ticks the progress reads
        // 3% and two beam entities exist.
        out = run("hold minecraft:air", "use 5050 64 0", "tick 10", "entities 12");
        assertTrue(out.contains("The experiment has started.") && out.contains("Accelerator charging: 3%"), out);
        // Occurrences are counted as the split pieces minus one.
        assertEquals(2, out.split("dorredex:accelerator_beam").length - 1, out);
        // The lit state is cleared once the charge takes the fuel.
        assertFalse(level().m_8055_(core).m_61143_(OriginMachineBlock.LIT));
        // No warning yet at tick 240 of the charge; 20 ticks later both warnings show, at 90% and
        // 91%.
        out = run("tick 230");
        assertFalse(out.contains("SHUT IT DOWN") || out.contains("ERROR"), out);
        out = run("tick 20");
        assertTrue(out.contains("SHUT IT DOWN: 90%") && out.contains("ACCELERATOR ERROR: 91%"), out);
        // cancel returns true for the running charge, and a cooldown remains after it.
        assertTrue(OriginEventManager.cancel(level(), core));
        AcceleratorRitual.clearBeams(level(), core);
        assertTrue(run("/dorredex trigger accelerator").contains("The machine is still cooling down."));
        // creative loads without spending; with no hall near, the trigger says so
        run("/gamemode creative Dev", "hold minecraft:amethyst_shard 1", "use 5050 64 0");
        // Creative mode loads the core without using up the shard.
        assertEquals(1, dev().m_21120_(InteractionHand.MAIN_HAND).getCount());
        // At 25 blocks along x and 30 along z from the core, no complete hall is found.
        assertTrue(run("/tp Dev 5075.5 64 30.5", "/dorredex trigger accelerator").contains("No complete accelerator"));
    }

    @Test
    void overrideMinigameStopsTheChargeOnlyOnANearLateSuccess() {
        BlockPos core = hall(5100);
        // breaking a hall block fizzles a charge
        run("/dorredex trigger accelerator", "tick 5", "/setblock 5107 64 0 minecraft:air", "tick 1");
        // Removing plating during the charge ends it and removes its beams.
        assertFalse(OriginEventManager.isActive(level(), core));
        assertFalse(run("entities 12").contains("accelerator_beam"));
        // The hall is rebuilt so the minigame part starts with a whole structure.
        hall(5100);
        assertTrue(run("/dorredex trigger accelerator").contains("The experiment has started."));
        // Using the core mid-charge opens the override minigame.
        assertTrue(run("use 5100 64 0", "screen").contains("[screen] MinigameScreen"));
        // a miss: sparks and 3 damage, the charge goes on
        String out = run("press SPACE", "tick 1");
        assertTrue(out.contains("Override failed."), out);
        // From full health of 20, the miss costs 3.
        assertEquals(17F, dev().m_21223_(), 0.01F);
        // success sooner than 25 ticks, or from more than 8 blocks away, is not accepted
        run("use 5100 64 0");
        // Sent right after opening, under 25 ticks, so it is refused.
        ModNetwork.CHANNEL.sendToServer(new ModNetwork.MinigameResultPacket(core.m_121878_(), true));
        // 25 ticks pass, but the player is now 12.5 blocks from the core on z, beyond 8.
        run("close", "use 5100 64 0", "tick 25", "/tp Dev 5100.5 64 12.5");
        ModNetwork.CHANNEL.sendToServer(new ModNetwork.MinigameResultPacket(core.m_121878_(), true));
        // Back next to the core; the charge still running shows both early results were refused.
        run("close", "/tp Dev 5101.5 64 0.5", "tick 1");
        assertTrue(OriginEventManager.isActive(level(), core));
        out = "";
        // Up to four rounds of opening, waiting 25 ticks and playing, stopping as soon as the
        // charge ends; a missed round costs only health.
        for (int i = 0; i < 4 && OriginEventManager.isActive(level(), core); i++) out += run("use 5100 64 0", "tick 25") + play();
        assertTrue(out.contains("Dev shut the accelerator down."), out);
        assertFalse(OriginEventManager.isActive(level(), core));
        // A success also closes the minigame screen.
        assertTrue(run("screen").contains("[screen] none"));
    }

    @Test
    void remoteLinksAndStartsTheMachineFromAfar() {
        BlockPos core = hall(5150);
        // A plain use of an unlinked remote is refused; using it on the core links it, and the
        // tooltip names the core.
        String out = run("hold dorredex:accelerator_remote", "use", "use 5150 64 0", "state");
        assertTrue(out.contains("This remote is not linked.") && out.contains("Remote linked to the core at 5150, 64, 0."), out);
        assertTrue(out.contains("[state] tooltip Linked to the core at 5150, 64, 0"), out);
        // From 40 blocks away the remote still reaches the core but needs fuel in the inventory.
        out = run("/tp Dev 5150.5 64 40.5", "use");
        assertTrue(out.contains("The accelerator needs its fuel"), out);
        out = run("/give Dev minecraft:amethyst_shard 1", "use", "tick 1");
        assertTrue(out.contains("The experiment has started.") && OriginEventManager.isActive(level(), core), out);
        // Starting by remote takes the shard from the inventory.
        assertEquals(0, fuelCount());
        OriginEventManager.cancel(level(), core);
        AcceleratorRitual.clearBeams(level(), core);
        // a failed start (cooling) gives the fuel back
        out = run("/give Dev minecraft:amethyst_shard 1", "use");
        // While the machine cools the remote refuses, and the shard is returned, so the count is
        // back to 1.
        assertTrue(out.contains("still cooling down"), out);
        assertEquals(1, fuelCount());
        ServerLevel nether = TestGame.GAME.server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("minecraft", "the_nether")));
        // The same coordinates, but in the Nether.
        dev().m_8999_(nether, 5150.5, 64, 40.5, 0, 0);
        out = run("use");
        // Sent back before the assert, so a failing check does not leave the player in the Nether
        // for later tests.
        dev().m_8999_(TestGame.GAME.server.m_129783_(), 5150.5, 64, 40.5, 0, 0);
        assertTrue(out.contains("The linked core is in another dimension."), out);
    }

    @Test
    void detonationWrecksTheHallKillsAtTheCoreMutatesAndBurnsTheLand() {
        BlockPos core = hall(5300);
        // A zombie 16 blocks south and an armor stand 16 blocks north of the core.
        run("/summon minecraft:zombie 5300 64 16", "/summon minecraft:armor_stand 5300 64 -16");
        AABB box = new AABB(core).m_82400_(20);
        // The first match within 20 blocks of the core is taken as the summoned mob.
        Mob zombie = level().m_6443_(Mob.class, box, e -> true).get(0);
        LivingEntity stand = level().m_6443_(ArmorStand.class, box, e -> true).get(0);
        // 400 ticks carry the charge through to the detonation, and the player standing by the
        // core dies.
        String out = run("/dorredex trigger accelerator", "tick 400");
        assertTrue(out.contains("Dev was vaporised by the accelerator explosion.") && !dev().m_6084_(), out);
        // The core and the block under it are gone.
        assertTrue(level().m_8055_(core).m_60795_() && level().m_8055_(core.m_7495_()).m_60795_());
        out = run("blocks 5293 63 -7 5307 67 7", "tick 2");
        assertTrue(out.contains("dorredex:ruined_plating") && !out.contains("accelerator_core"), out);
        // The stand, 16 blocks north, loses health and is pushed further north past z=-16.
        assertTrue(stand.m_21223_() < 20F && stand.m_20189_() < -16, "damaged and pushed: " + stand.m_21223_() + " " + stand.m_20189_());
        // The zombie in the blast is marked mutant, with max health 40, twice a zombie's 20.
        assertTrue(MutantZones.isMutant(zombie) && zombie.m_21233_() == 40F, "doubled health " + zombie.m_21233_());
        // the land burns over the next ticks; the mutant zone spawns mutants near players
        run("respawn", "/tp Dev 5300.5 64 40.5", "/effect give Dev minecraft:resistance 200 4", "tick 600");
        // Below the core and across the land around it, fire, coarse dirt, and basalt or
        // blackstone appear.
        out = run("blocks 5290 55 -10 5310 58 10", "blocks 5240 63 -60 5360 65 60");
        assertTrue(out.contains("minecraft:fire") && out.contains("minecraft:coarse_dirt")
                && (out.contains("minecraft:basalt") || out.contains("minecraft:blackstone")), out);
        // Mutants spawned by the zone near the player, other than the blasted zombie.
        List<Entity> mutants = level().m_6443_(Mob.class, new AABB(core).m_82400_(80), e -> MutantZones.isMutant(e) && e != zombie)
                .stream().map(e -> (Entity) e).toList();
        // Removed before the assert so they do not stay in the world for later tests.
        mutants.forEach(Entity::m_146870_);
        zombie.m_146870_();
        stand.m_146870_();
        assertFalse(mutants.isEmpty());
    }

    /** The AcceleratorSpeedsterChance setting reaches the exposure roll: at 1.0 the power band is the Speedster strike. */
    @Test
    void exposureSpeedsterChanceStrikesAndWakesASpeedster() throws Exception {
        hall(5450);
        // The power band is set to 100%, so the exposure lands in the power band.
        config("vvExposurePowerPercent = 100");
        // No terrain damage or mutation, a 20-block blast, no death roll and a Speedster chance of
        // 1000, which is 1.0 in the setting's terms; the player stands 10 blocks from the core
        // with resistance, and 400 ticks reach the blast.
        run("/gamerule vvAcceleratorTerrainDamage false", "/gamerule vvAcceleratorMutates false", "/gamerule vvAcceleratorBlastRadius 20",
                "/gamerule vvExposureDeathPercent 0", "/gamerule vvAcceleratorSpeedsterChance 1000",
                "/tp Dev 5450.5 64 10.5", "/dorredex trigger accelerator", "/effect give Dev minecraft:resistance 60 4", "tick 400");
        // The power is pending at first and takes hold 110 ticks later.
        assertEquals(PowerType.SPEEDSTER, power().pendingPower());
        assertTrue(dev().m_21023_(MobEffects.f_19610_) && dev().m_21124_(MobEffects.f_19597_).m_19564_() == 55);
        String out = run("tick 110");
        assertTrue(out.contains("you are a Speedster"), out);
        assertEquals(PowerType.SPEEDSTER, power().power());
    }

    @Test
    void exposureBandsUnaffectedDelayedPowerComaInjuriesDeath() throws Exception {
        hall(5500);
        run("/gamerule vvExposureDeathPercent 0", "/gamerule vvAcceleratorAffectChance 0");
        // With an affect chance of 0, nothing happens: no pending power, no coma and no injury.
        expose();
        assertTrue(power().pendingPower() == PowerType.NONE && power().comaUntil() == 0 && !injured());
        // A vibe delay of one second lets the awakening fall inside the next 30 ticks.
        run("/gamerule vvAcceleratorAffectChance 1000", "/gamerule dorredexVibeDelaySeconds 1");
        config("vvExposurePowerPercent = 100");
        expose();
        // expose passes a Speedster chance of 0, so the pending power is not Speedster.
        assertTrue(power().pendingPower() != PowerType.NONE && power().pendingPower() != PowerType.SPEEDSTER);
        assertTrue(run("tick 30").contains("you have awakened as a"));
        config("vvExposurePowerPercent = 0", "vvExposureComaPercent = 100");
        // A 10-second coma is 200 ticks, so 210 ticks is enough to wake.
        run("/gamerule vvComaSeconds 10");
        expose();
        assertTrue(power().comaUntil() > level().m_46467_() && dev().m_21023_(MobEffects.f_19610_));
        assertTrue(run("tick 210").contains("You wake up from the coma, still weak.") && dev().m_21023_(MobEffects.f_19613_));
        power().healInjuries();
        // Only the injury band is left, with 1-minute injuries that heal within 1200 ticks.
        config("vvExposurePowerPercent = 0", "vvExposureComaPercent = 0", "vvInjuryMinutes = 1");
        run("/effect clear Dev");
        expose();
        assertTrue(injured());
        run("tick 10");
        long now = level().m_46467_();
        // Arm injuries must match one effect, leg injuries another, and the right arm a third.
        boolean arm = power().injured(Injuries.LEFT_ARM, now) || power().injured(Injuries.RIGHT_ARM, now);
        boolean leg = power().injured(Injuries.LEFT_LEG, now) || power().injured(Injuries.RIGHT_LEG, now);
        assertEquals(arm, dev().m_21023_(MobEffects.f_19599_));
        assertEquals(leg, dev().m_21023_(MobEffects.f_19597_));
        assertEquals(power().injured(Injuries.RIGHT_ARM, now), dev().m_21023_(MobEffects.f_19613_));
        assertTrue(run("tick 1200").contains("has healed."));
        Injuries.injure(dev(), power(), Injuries.LEFT_LEG);
        // Sleeping heals a fresh leg injury at once.
        assertTrue(run("sleep").contains("Your injuries are healed."));
        assertEquals(0, power().injuredUntil(Injuries.LEFT_LEG));
        // At 100% death a single exposure kills, and restore() respawns the player afterwards.
        run("/gamerule vvExposureDeathPercent 100");
        expose();
        assertFalse(dev().m_6084_());
    }

    @Test
    void neuralAmplifierIsChargedByTheBlastAndGivesIntellectOnce() {
        hall(5550);
        run("/gamerule vvAcceleratorTerrainDamage false", "/gamerule vvAcceleratorMutates false",
                "/setblock 5550 64 30 dorredex:neural_amplifier", "/tp Dev 5550.5 64 -20.5");
        // Before any blast the amplifier is dormant.
        assertTrue(run("use 5550 64 30").contains("is dormant"));
        // The aftermath command charges the amplifier 30 blocks from the core.
        assertTrue(run("/dorredex aftermath").contains("Aftermath started here"));
        assertTrue(level().m_8055_(new BlockPos(5550, 64, 30)).m_61143_(dev.dorredex.content.NeuralAmplifierBlock.CHARGED));
        // Using the charged amplifier grants intellect.
        assertTrue(run("use 5550 64 30").contains("The neural amplifier opens your mind."));
        assertTrue(power().intellect());
        // With pyro assigned, an award of 10 experience becomes 15 under intellect's +50%.
        run("/dorredex assign Dev pyro");
        int before = power().experience();
        PowerProgression.award(dev(), power(), 10);
        assertEquals(before + 15, power().experience()); // +50% XP
        // Using it discharges it.
        assertTrue(run("use 5550 64 30").contains("is dormant"));
        // Recharged by command, a second use is refused and the charge stays, so intellect is
        // given only once.
        run("/setblock 5550 64 30 dorredex:neural_amplifier[charged=true]");
        assertTrue(run("use 5550 64 30").contains("Your mind is already amplified."));
        assertTrue(level().m_8055_(new BlockPos(5550, 64, 30)).m_61143_(dev.dorredex.content.NeuralAmplifierBlock.CHARGED));
        // The amplifier is removed so it does not stay for later tests.
        run("/setblock 5550 64 30 minecraft:air");
    }

    @Test
    void aRunningChargeAndTheCooldownSurviveASaveAndLoad() {
        BlockPos core = hall(5600);
        // The charge runs 30 ticks before the rejoin saves and reloads the world.
        run("/dorredex trigger accelerator", "tick 30");
        run("rejoin");
        assertTrue(OriginEventManager.isActive(level(), core));
        String out = run("tick 10");
        // Progress continues from the saved tick: 30 ticks before plus 10 after is tick 40, shown
        // as 15%.
        assertTrue(out.contains("Accelerator charging: 15%"), out); // tick 40 of the charge, not 10
        OriginEventManager.cancel(level(), core);
        AcceleratorRitual.clearBeams(level(), core);
        // A second rejoin after cancelling checks that the cooldown is saved as well.
        run("rejoin");
        assertTrue(run("/dorredex trigger accelerator").contains("The machine is still cooling down."));
    }
}
