/*
 * Drives the running test game through TestGame.run command strings to check the /dorredex admin
 * commands, power data and progression, items, trades, configs and game rules. Each test calls
 * setup with its own x, so it works in its own strip of the overworld, then issues commands and
 * inputs such as "tick", "key V" and "use" and asserts on the returned text, whose lines are
 * tagged "[chat]", "[actionbar]", "[trade]", "[hud]" or "[state]". Power data is read back through
 * PowerCapability.get on the one shared test player, so most tests end with "/dorredex clear Dev"
 * to leave it powerless for the next. Game rules and configs changed inside a test are put back
 * before it returns, several of them in finally blocks.
 */
package dev.dorredex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.dorredex.client.ClientPowerState;
import dev.dorredex.config.VVConfig;
import dev.dorredex.content.ModContent;
import dev.dorredex.origin.BlastExposure;
import dev.dorredex.origin.Injuries;
import dev.dorredex.power.PlayerPower;
import dev.dorredex.power.PowerCapability;
import dev.dorredex.power.PowerType;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import org.junit.jupiter.api.Test;

/** Issues 11 and 19: the /dorredex admin commands, power data and progression; items, trades, configs, rules (x=100..300). */
class AdminAndItemsTest {
    private static ServerPlayer dev() { return TestGame.GAME.player; }
    /**
     * Looks the data up again on each call, because respawn and rejoin replace the player and so
     * the object it holds.
     */
    private static PlayerPower data() { return PowerCapability.get(dev()); }
    /**
     * The clock that cooldown end times, injury expiry and pending-power times are compared
     * against.
     */
    private static long now() { return dev().m_9236_().m_46467_(); }

    /** Dev alive and powerless in survival at x 64 0, nothing else near, full health and food. */
    private static void setup(int x) {
        TestGame.backInOverworld(x);
        // The kill spares players and reaches 40 blocks, clearing mobs and drops that earlier
        // tests left near x. vvMaxLevel goes back to 20 because
        // gameRulesCapLevelsGateTheSpeedForceAndSetTheVibeDelay changes it.
        TestGame.run("/dorredex clear Dev", "/dorredex heal Dev", "/gamemode survival Dev", "/weather clear", "/effect clear Dev", "/gamerule vvMaxLevel 20",
                "/tp Dev " + x + " 64 0", "/kill @e[type=!minecraft:player,distance=..40]", "look 0 0");
        dev().m_21153_(20f);
        dev().m_36324_().m_38705_(20);
        dev().m_20256_(net.minecraft.world.phys.Vec3.f_82478_);
    }

    /**
     * Asks whether the player has the dorredex advancement with this path. For example
     * done("level_five") checks dorredex:level_five.
     */
    private static boolean done(String id) { return dev().m_8960_().isDone(new ResourceLocation("dorredex", id)); }

    // ---- issue 11 ----

    @Test
    void assignInspectAndClear() {
        setup(110);
        String out = TestGame.run("/dorredex assign Dev pyro", "tick", "/dorredex inspect Dev");
        assertTrue(out.contains("[chat] Assigned PYRO to Dev") && out.contains("Dev: power=PYRO, level=1"), out);
        assertTrue(done("gained_power"));
        assertEquals("PYRO", ClientPowerState.power);
        out = TestGame.run("/dorredex assign Dev none", "/dorredex assign Dev banana");
        // Both "none" and an unknown name are refused. Splitting with limit -1 keeps trailing
        // empty pieces, so pieces minus one is the number of matches, here 2, and the power stays
        // PYRO.
        assertEquals(2, out.split("Unknown power\\.", -1).length - 1, out);
        assertEquals(PowerType.PYRO, data().power());
        out = TestGame.run("/dorredex clear Dev", "tick", "/dorredex inspect Dev");
        assertTrue(out.contains("power=NONE"), out);
        assertEquals("NONE", ClientPowerState.power);
        // A source below permission level 2 gets no /dorredex subcommand; level 2 does.
        Commands commands = new Commands();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
        // Permission level 0 is refused, so the power stays NONE from the clear above.
        commands.performPrefixedCommand(CommandSourceStack.forPlayer(dev(), 0), "/dorredex assign Dev frost");
        assertEquals(PowerType.NONE, data().power());
        commands.performPrefixedCommand(CommandSourceStack.forPlayer(dev(), 2), "/dorredex assign Dev frost");
        assertEquals(PowerType.FROST, data().power());
        TestGame.run("/dorredex clear Dev");
    }

    @Test
    void addXpLevelsAlongTheCurveAndAnnouncesUnlocks() {
        setup(120);
        String out = TestGame.run("/dorredex assign Dev speedster", "/dorredex addxp Dev 500");
        assertEquals(3, data().level());
        // The leftover after paying for levels 1→2 and 2→3 is kept as experience. The action bar
        // names only the level reached, and a speedster gets no unlock message by level 3.
        assertEquals(500 - PlayerPower.xpRequired(1) - PlayerPower.xpRequired(2), data().experience());
        assertTrue(out.contains("[actionbar] Power level 3!") && !out.contains("Unlocked"), out);
        out = TestGame.run("/dorredex addxp Dev 100000");
        // MAX_LEVEL follows the vvMaxLevel rule, which setup set to 20. Any grant beyond the top
        // is dropped, not stored.
        assertEquals(VVConfig.MAX_LEVEL.get(), data().level());
        assertEquals(0, data().experience(), "the top level keeps no overflow");
        // Crossing every level up to 20 in one grant announces each of these unlocks.
        for (String s : List.of("speed tier 6", "water running", "wall running", "phasing"))
            assertTrue(out.contains("[chat] Unlocked: " + s), out);
        assertTrue(done("level_five"));
        out = TestGame.run("/dorredex addxp Dev 0");
        // The argument's lower bound of 1 rejects zero before the power is touched.
        assertTrue(out.contains("Integer must not be less than 1"), out);
        // No power: experience is not granted at all.
        out = TestGame.run("/dorredex clear Dev", "/dorredex addxp Dev 500");
        assertEquals(1, data().level());
        assertEquals(0, data().experience());
    }

    @Test
    void setLevelAnnouncesOnlyRises() {
        setup(130);
        // Jumping straight to 12 announces the level and every unlock up to 12 in one go. The
        // speed tier reached is 4 here, against 6 at level 20.
        String out = TestGame.run("/dorredex assign Dev speedster", "/dorredex setlevel Dev 12");
        assertEquals(12, data().level());
        for (String s : List.of("Power level 12!", "Unlocked: speed tier 4", "Unlocked: water running (at speed setting 3)",
                "Unlocked: wall running (at speed setting 2)", "Unlocked: phasing"))
            assertTrue(out.contains(s), out);
        // Lowering to 3 and then setting 3 again prints nothing, because only a rise announces.
        out = TestGame.run("/dorredex setlevel Dev 3", "/dorredex setlevel Dev 3");
        assertEquals(3, data().level());
        assertFalse(out.contains("Power level") || out.contains("Unlocked"), out);
        // 51 and 0 fall outside the argument range 1..50, so both fail and the level stays 3.
        out = TestGame.run("/dorredex setlevel Dev 51", "/dorredex setlevel Dev 0");
        assertTrue(out.contains("must not be more than 50") && out.contains("must not be less than 1"), out);
        assertEquals(3, data().level());
        // Frost unlocks are its own: from 1 to 5 it gets nova, path, wall and armor.
        out = TestGame.run("/dorredex assign Dev frost", "/dorredex setlevel Dev 5", "/dorredex clear Dev");
        // Counts the "[chat] Unlocked: " lines the same way as above: frost has four between
        // levels 1 and 5.
        assertEquals(4, out.split("\\[chat\\] Unlocked: ", -1).length - 1, out);
    }

    @Test
    void resetCooldownsLetsTheAbilityFireAgain() {
        setup(140);
        // key V fires the pyro flame blast. It grants experience and records the cooldown's end as
        // a time on the now() clock.
        TestGame.run("/dorredex assign Dev pyro", "key V");
        long until = data().cooldown("dorredex:flame_blast");
        int xp = data().experience();
        assertTrue(until > now() && xp > 0, "the flame blast fired and went on cooldown");
        // While the cooldown lasts, the key grants nothing.
        TestGame.run("key V");
        assertEquals(xp, data().experience(), "on cooldown it does not fire");
        TestGame.run("/dorredex resetcooldowns Dev");
        assertEquals(0L, data().cooldown("dorredex:flame_blast"));
        TestGame.run("key V");
        // Each blast grants the same amount, so a second one after the reset doubles the total.
        assertEquals(2 * xp, data().experience());
        TestGame.run("/dorredex clear Dev");
    }

    @Test
    void healClearsInjuriesAndTheirEffects() {
        setup(150);
        Injuries.injure(dev(), data(), Injuries.LEFT_LEG);
        Injuries.injure(dev(), data(), Injuries.RIGHT_ARM);
        // Ten ticks give the injured limbs time to apply their effects.
        TestGame.run("tick 10");
        assertTrue(dev().m_21023_(MobEffects.f_19597_) && dev().m_21023_(MobEffects.f_19613_), "limbs impair");
        // The 45 ticks give the limb effects time to stop once the injuries are gone.
        String out = TestGame.run("/dorredex heal Dev", "tick 45");
        assertTrue(out.contains("[actionbar] Your injuries are healed."), out);
        // All five limb indices, 0 to 4, must read as uninjured.
        for (int limb = 0; limb < 5; limb++) assertFalse(data().injured(limb, now()));
        assertFalse(dev().m_21023_(MobEffects.f_19597_) || dev().m_21023_(MobEffects.f_19613_), "the effects stop");
    }

    @Test
    void awakenManifestsThePendingPowerNow() {
        setup(160);
        String out = TestGame.run("/dorredex awaken Dev");
        assertTrue(out.contains("Dev has no pending power."), out);
        // The pending time lies 100000 ticks ahead, so within this test only the command can make
        // the power manifest.
        data().setPending(PowerType.PYRO, now() + 100_000);
        out = TestGame.run("/dorredex awaken Dev");
        assertEquals(PowerType.PYRO, data().power());
        assertEquals(PowerType.NONE, data().pendingPower());
        // awaken also records the origin as "accelerator".
        assertEquals("accelerator", data().origin());
        assertTrue(out.contains("you have awakened as a Pyro.") && done("gained_power"), out);
        TestGame.run("/dorredex clear Dev");
    }

    @Test
    void negativeOnlyForSpeedsters() {
        setup(170);
        // On a powerless player, false is refused.
        String out = TestGame.run("/dorredex negative Dev false");
        assertTrue(out.contains("Dev is not a speedster."), out);
        // With no power at all, true makes the player a speedster and sets the trail colour to
        // RED.
        out = TestGame.run("/dorredex negative Dev true");
        assertTrue(out.contains("Dev is now a negative speedster.") && data().negative(), out);
        assertEquals(PowerType.SPEEDSTER, data().power());
        assertEquals("RED", data().trailColor());
        out = TestGame.run("/dorredex negative Dev false");
        assertTrue(out.contains("Dev is a normal speedster again.") && !data().negative(), out);
        // A player who holds another power is refused even with true.
        out = TestGame.run("/dorredex assign Dev frost", "/dorredex negative Dev true");
        assertTrue(out.contains("Dev is not a speedster.") && !data().negative(), out);
        TestGame.run("/dorredex clear Dev");
    }

    @Test
    void configRepliesToTheCallerOnly() {
        setup(180);
        // A second player joins the server's player list so that a broadcast has someone else to
        // reach. The finally block removes it, so later tests see only Dev again.
        ServerPlayer other = new ServerPlayer(TestGame.GAME.server, dev().m_284548_(), "Ops");
        TestGame.GAME.server.m_6846_().m_11314_().add(other);
        try {
            String out = TestGame.run("/dorredex config", "/dorredex clear Dev");
            // The config reply names the advanced file, which must exist on disk under config.
            assertTrue(out.contains("[chat] Server config: config/dorredex-advanced.toml "), out);
            assertTrue(Files.isRegularFile(Path.of("config", "dorredex-advanced.toml")));
            // The config reply goes only to the caller, while clear's broadcast also shows in the
            // bracketed form.
            assertFalse(out.contains("[Dev: Server config"), out);
            assertTrue(out.contains("[Dev: Cleared Dev's power]"), "a broadcast reaches the other player: " + out);
        } finally {
            TestGame.GAME.server.m_6846_().m_11314_().remove(other);
        }
    }

    @Test
    void speedsterPassivesFollowTheGameRule() {
        setup(190);
        TestGame.run("/dorredex assign Dev speedster", "tick 20");
        assertTrue(dev().m_21023_(MobEffects.f_19605_) && dev().m_21023_(MobEffects.f_19600_));
        // A fresh speedster at level 1 gets amplifier 0 for this passive. At MAX_LEVEL it rises to
        // 2, and the other passive to 1.
        assertEquals(0, dev().m_21124_(MobEffects.f_19600_).m_19564_());
        TestGame.run("/dorredex setlevel Dev " + VVConfig.MAX_LEVEL.get(), "tick 20");
        assertEquals(2, dev().m_21124_(MobEffects.f_19600_).m_19564_());
        assertEquals(1, dev().m_21124_(MobEffects.f_19605_).m_19564_());
        // With the rule off, 40 ticks after clearing effects show that nothing is reapplied.
        TestGame.run("/gamerule vvSpeedsterPassives false", "/effect clear Dev", "tick 40");
        TestGame.run("/gamerule vvSpeedsterPassives true");
        // The rule is turned back on but no tick runs before this check, so nothing has been
        // reapplied yet.
        assertFalse(dev().m_21023_(MobEffects.f_19605_) || dev().m_21023_(MobEffects.f_19600_));
        TestGame.run("/dorredex clear Dev");
    }

    @Test
    void powerDataSurvivesRespawnAndRejoin() {
        setup(200);
        assertTrue(PowerCapability.CAPABILITY.isRegistered(), "RegisterCapabilitiesEvent reached the mod");
        // "key R" sets the run active, so the respawn can be seen to end it.
        TestGame.run("/dorredex assign Dev speedster", "/dorredex setlevel Dev 7", "/dorredex addxp Dev 30",
                "/dorredex negative Dev true", "key R");
        // A pending power and a head injury are added so the test can see which parts of the data
        // outlive death.
        data().setPending(PowerType.VIBE, 123_456L);
        Injuries.injure(dev(), data(), Injuries.HEAD);
        // After the kill and respawn, PowerCapability.get returns the new player's data.
        String out = TestGame.run("/kill Dev", "respawn", "/dorredex inspect Dev");
        assertTrue(dev().m_6084_(), out);
        PlayerPower d = data();
        assertEquals(PowerType.SPEEDSTER, d.power());
        assertEquals(7, d.level());
        assertEquals(30, d.experience());
        assertTrue(d.negative());
        assertFalse(d.active(), "death ends the run");
        assertFalse(d.injured(Injuries.HEAD, now()), "death heals the limbs");
        assertEquals(PowerType.VIBE, d.pendingPower());
        // Leaving and opening the world again saves the capability and reads it into the new player.
        TestGame.run("rejoin");
        PlayerPower c = data();
        // A rejoin yields a different object, but its serialized NBT must match the old one field
        // for field.
        assertNotSame(d, c);
        assertEquals(d.serializeNBT().toString(), c.serializeNBT().toString());
        assertEquals(123_456L, c.pendingAt());
        TestGame.run("/dorredex clear Dev");
    }

    // ---- issue 19 ----

    @Test
    void velocityRationFeedsAndStopsRunningHunger() {
        setup(120);
        // Food starts at 6, so the ration's gain shows: 6 → 16 after 40 ticks of use.
        dev().m_36324_().m_38705_(6);
        TestGame.run("hold dorredex:velocity_ration", "use", "tick 40");
        assertEquals(16, dev().m_36324_().getFoodLevel());
        assertTrue(dev().m_21124_(ModContent.KINETIC_METABOLISM.get()).getDuration() > 11_900);
        // vvFrictionBurn is off for the two runs below and is turned back on at the end.
        TestGame.run("/gamerule vvFrictionBurn false", "/dorredex assign Dev speedster", "/dorredex setlevel Dev 20", "key R",
                "key ]", "key ]", "key ]", "key ]", "key ]");
        // The same run is measured with kinetic metabolism and then, after /effect clear, without
        // it.
        assertEquals(0f, run(), "no hunger per metre under kinetic metabolism");
        TestGame.run("/effect clear Dev");
        assertTrue(run() > 0f, "hunger per metre without it");
        TestGame.run("key R", "/gamerule vvFrictionBurn true", "/dorredex clear Dev");
    }

    /** Runs east and back; returns the saturation spent. */
    private static float run() {
        // Saturation starts at a known 10, so the spend is 10 minus what remains; for example 9.2
        // left means 0.8 spent.
        dev().m_36324_().m_38717_(10f);
        TestGame.run("look -90 0", "walk 25", "look 90 0", "walk 25", "look -90 0", "walk 25", "look 90 0", "walk 25");
        return 10f - dev().m_36324_().getSaturationLevel();
    }

    @Test
    void heartGivesAbsorptionAndRegeneration() {
        setup(130);
        // The 32 ticks cover the item's use before the effects are read.
        TestGame.run("hold dorredex:heart", "use", "tick 32");
        assertEquals(1, dev().m_21124_(MobEffects.f_19617_).m_19564_());
        assertTrue(dev().m_21124_(MobEffects.f_19617_).getDuration() > 2300);
        assertEquals(1, dev().m_21124_(MobEffects.f_19605_).m_19564_());
        assertTrue(dev().m_21124_(MobEffects.f_19605_).getDuration() > 100);
    }

    @Test
    void spawnEggSpawnsZoomOnTheClickedBlock() {
        setup(140);
        // Clicking the block at y 63 places Zoom centred on its top face, at 145.50 64.00 0.50.
        String out = TestGame.run("hold dorredex:zoom_spawn_egg", "use 145 63 0", "entities 10");
        assertTrue(out.contains("dorredex:zoom at 145.50 64.00 0.50"), out);
        assertTrue(dev().m_21120_(InteractionHand.MAIN_HAND).m_41619_(), "the egg is used up in survival");
        TestGame.run("/kill @e[type=dorredex:zoom]");
    }

    @Test
    void creativeTabListsEveryItemInOrder() {
        List<String> shown = ModContent.TAB.get().displayItems().stream().map(s -> s.m_41720_().toString()).collect(Collectors.toList());
        // The tab has 28 entries, and once sorted they must equal every item registry key in the
        // dorredex namespace, so none is missing or extra.
        assertEquals(28, shown.size());
        assertEquals(BuiltInRegistries.f_257033_.keySet().stream().filter(k -> k.m_135827_().equals("dorredex")).map(Object::toString)
                        .sorted().collect(Collectors.toList()),
                shown.stream().sorted().collect(Collectors.toList()));
        // The sorted comparison ignores order, so these three spot checks at the start, middle and
        // end fix the tab's order.
        assertEquals(List.of("dorredex:accelerator_core", "dorredex:accelerator_plating", "dorredex:accelerator_remote"), shown.subList(0, 3));
        assertEquals(List.of("dorredex:velocity_ration", "dorredex:scarlet_speedster_helmet"), shown.subList(14, 16));
        assertEquals(List.of("dorredex:zoom_boots", "dorredex:zoom_spawn_egg"), shown.subList(26, 28));
    }

    @Test
    void cartographerSellsAVaultMapOnlyNearAVault() {
        setup(250);
        // An SNBT fragment that ends at the trade level. Each caller appends the level digit and
        // closes the braces.
        String cartographer = " {VillagerData:{profession:\"minecraft:cartographer\",level:";
        // The vault sits at x 280, and the villager spawns 2 blocks in front of the player. "look
        // -90 20" aims the use at that villager.
        String out = TestGame.run("/place structure dorredex:cryo_vault 280 40 0", "look -90 20",
                "/summon minecraft:villager 252 64 0" + cartographer + "4}}", "use", "/kill @e[type=minecraft:villager]");
        // A level-4 cartographer near the vault sells a map marked at the vault's x 280 and z 8.
        assertTrue(out.contains("[trade] 14 Emerald + 1 Compass -> 1 Cryo Vault Map marked at 280 8"), out);
        // A level-3 cartographer near the vault, and a level-4 one 3000 blocks away, both offer
        // nothing, which makes the two "no offers" lines.
        out = TestGame.run("/summon minecraft:villager 252 64 0" + cartographer + "3}}", "use", "/kill @e[type=minecraft:villager]",
                "/tp Dev 3250 64 0", "/summon minecraft:villager 3252 64 0" + cartographer + "4}}", "use", "/kill @e[type=minecraft:villager]");
        assertEquals(2, out.split("\\[trade] no offers", -1).length - 1, out);
    }

    @Test
    void editedConfigIsReadAtTheNextStart() throws Exception {
        setup(260);
        Path dir = ModLoader.configDir;
        String client = Files.readString(dir.resolve("dorredex-client.toml"));
        String advanced = Files.readString(dir.resolve("dorredex-advanced.toml"));
        // Both files as written at start, with the client HUD scale at 1.0 and the Speed Force
        // needing level 15.
        assertTrue(client.contains("#Range: 0.5 ~ 2.0\nhudScale = 1.0"), client);
        assertTrue(advanced.contains("#Advanced Velocity Verse settings") && advanced.contains("vvSpeedForceLevel = 15"), advanced);
        TestGame.run("/dorredex assign Dev speedster", "/dorredex setlevel Dev 5", "tick 20");
        // Level 5 is below 15, so key N is refused.
        String out = TestGame.run("key N", "frame");
        assertTrue(out.contains("The Speed Force needs power level 15."), out);
        assertTrue(out.contains("[hud] 15,14 LV 5"), out); // HUD at 8,8 plus 7,6 at scale 1
        // Edited copies go to a temporary directory, and every mod config is loaded from there, as
        // it would be at the next start.
        Path next = Files.createTempDirectory("dorredex-config");
        Files.writeString(next.resolve("dorredex-client.toml"), client.replace("hudScale = 1.0", "hudScale = 2.0"));
        Files.writeString(next.resolve("dorredex-advanced.toml"), advanced.replace("vvSpeedForceLevel = 15", "vvSpeedForceLevel = 5"));
        try {
            for (ModConfig c : ModLoadingContext.get().getConfigs()) c.load(next);
            assertEquals(5, VVConfig.SPEED_FORCE_LEVEL.get());
            out = TestGame.run("frame", "key N", "state");
            // The HUD at scale 2 is 8 + 7 × 2 = 22 and 8 + 6 × 2 = 20, and level 5 now reaches the
            // Speed Force.
            assertTrue(out.contains("[hud] 22,20 LV 5"), out);
            assertTrue(out.contains("[state] dorredex:speed_force"), out);
            TestGame.run("key N");
        } finally {
            // The original directory is always reloaded, even if an assert fails, so later tests
            // read level 15 again.
            for (ModConfig c : ModLoadingContext.get().getConfigs()) c.load(dir);
        }
        assertEquals(15, VVConfig.SPEED_FORCE_LEVEL.get());
        TestGame.run("/dorredex clear Dev");
    }

    @Test
    void gameRulesCapLevelsGateTheSpeedForceAndSetTheVibeDelay() {
        setup(270);
        // With the rule at 30, setlevel 30 is allowed.
        TestGame.run("/gamerule vvMaxLevel 30", "/dorredex assign Dev speedster", "/dorredex setlevel Dev 30");
        assertEquals(30, data().level());
        // Before the server has a level every rule reads its default.
        VVConfig.setServer(null);
        try {
            assertEquals(20, VVConfig.MAX_LEVEL.get());
        } finally {
            VVConfig.setServer(TestGame.GAME.server);
        }
        TestGame.run("/gamerule vvMaxLevel 70");
        // MAX_LEVEL caps the rule at 50 (70 → 50). The next lines show a rule of 2 still allowing
        // 5, so setlevel 12 stops at 5.
        assertEquals(50, VVConfig.MAX_LEVEL.get());
        TestGame.run("/gamerule vvMaxLevel 2", "/dorredex setlevel Dev 12");
        assertEquals(5, data().level());
        // Level 16 meets the Speed Force level of 15, so only the vvSpeedForce rule refuses the
        // entry and the player stays in the overworld.
        TestGame.run("/gamerule vvMaxLevel 20", "/gamerule vvSpeedForce false", "/dorredex setlevel Dev 16");
        String out = TestGame.run("key N", "state");
        assertTrue(out.contains("The Speed Force is disabled.") && out.contains("[state] minecraft:overworld"), out);
        TestGame.run("/gamerule vvSpeedForce true", "/dorredex clear Dev");
        // A delayed power from a blast exposure waits exactly the rule's 20 seconds.
        TestGame.run("/gamerule dorredexVibeDelaySeconds 20", "/gamerule vvExposureDeathPercent 0");
        try {
            // Exposure at fixed time 1000 is retried up to 400 times, until one leaves a pending
            // power.
            for (int i = 0; i < 400 && data().pendingPower() == PowerType.NONE; i++) {
                BlastExposure.apply(dev().m_284548_(), dev(), data(), 0.0, 1000L);
                TestGame.run("/dorredex heal Dev");
            }
            assertTrue(data().pendingPower() != PowerType.NONE);
            // The pending time is 1000 plus 20 seconds × 20 ticks, which is 1400.
            assertEquals(1000L + 400L, data().pendingAt());
        } finally {
            // The rules go back to 300 and 5, and the power and injuries are cleared, even when an
            // assert fails.
            TestGame.run("/gamerule dorredexVibeDelaySeconds 300", "/gamerule vvExposureDeathPercent 5", "/dorredex clear Dev",
                    "/dorredex heal Dev");
        }
    }
}
