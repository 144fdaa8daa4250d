/*
 * Exercises each way a player gains a power in the world: the cryo vault built by command or
 * worldgen with its chamber court, the fog experiment started at the chamber, the chemical rack
 * loaded with a reagent and struck by lightning, a reagent thrown in a storm, and the Velocity 9
 * serum with its timer. Most tests begin with fresh at their own x so their builds do not overlap,
 * then read the player's power through the capability. Gamerules and weather a test changes are
 * set back within the test.
 */
package dev.dorredex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.dorredex.content.ChemicalRackBlock;
import dev.dorredex.content.ModContent;
import dev.dorredex.origin.OriginEventManager;
import dev.dorredex.power.PlayerPower;
import dev.dorredex.power.PowerCapability;
import dev.dorredex.power.PowerType;
import dev.dorredex.server.Velocity9;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Issues 17, 8 and 9: the cryo vault, chamber and fog, the lab experiment, the thrown reagent and Velocity 9. */
class CryoLabTest {
    private static ServerPlayer dev() { return TestGame.GAME.player; }
    private static PlayerPower power() { return PowerCapability.get(dev()); }
    private static BlockState at(int x, int y, int z) { return dev().m_284548_().m_8055_(new BlockPos(x, y, z)); }
    /**
     * Counts only the main-hand stack, and only when it holds the given item; anything else reads
     * as 0.
     */
    private static int held(Item item) { return dev().m_21120_(InteractionHand.MAIN_HAND).m_150930_(item) ? dev().m_21120_(InteractionHand.MAIN_HAND).getCount() : 0; }

    /** A live, powerless, unaffected survival player standing at x 64 0. */
    private static void fresh(int x) {
        // Respawn comes first so a test that ended in death still starts alive; the teleport
        // targets the .5 centre of the block.
        TestGame.run("respawn", "/dorredex clear Dev", "/gamemode survival Dev", "/effect clear Dev", "sneak off",
                "look 0 0", "/tp Dev " + x + ".5 64 0.5");
        dev().m_21153_(20);
        dev().m_146917_(0);
    }

    /** The chamber block with its iron support and the four packed-ice plates. */
    private static void assertCourt(int x, int y, int z) {
        assertSame(ModContent.CRYO_CHAMBER.get(), at(x, y, z).m_60734_());
        assertSame(Blocks.f_50075_, at(x, y - 1, z).m_60734_());
        for (Direction d : Direction.Plane.HORIZONTAL)
            assertSame(Blocks.f_50354_, at(x + d.m_122429_(), y, z + d.m_122431_()).m_60734_(), d.toString());
    }

    @Test
    void vaultByCommandCarvesTheCaveBelowThePlayer() {
        fresh(6030);
        String out = TestGame.run("/dorredex build vault", "blocks 6010 30 -12 6036 42 12");
        // The chamber lands at 6023, 7 west of the player's x of 6030, with its floor at y 32.
        assertTrue(out.contains("chamber at 6023, 32, 0") && out.contains("dorredex:cryo_chamber 1")
                && out.contains("minecraft:blue_ice") && out.contains("minecraft:sea_lantern"), out);
        assertCourt(6023, 32, 0);
        assertTrue(at(6030, 50, 0).m_60795_() && at(6030, 31, 0).m_60713_(Blocks.f_49990_), "shaft and landing");
        // The command also moves the player to x 6026.5.
        assertEquals(6026.5, dev().m_20185_(), 1e-6);
        // The floor stays 10 above the world bottom (-64) when the player stands deep.
        fresh(6070);
        TestGame.run("/tp Dev 6070.5 -30 0.5", "/dorredex build vault");
        // -64 + 10 gives the floor at y -54, and the chamber again sits 7 west, at 6063.
        assertCourt(6063, -54, 0);
    }

    @Test
    void vaultByWorldgenPlacesTheSameCourtBelowTheChunkCorner() {
        fresh(6300);
        String out = TestGame.run("/place structure dorredex:cryo_vault");
        assertTrue(out.contains("Generated structure dorredex:cryo_vault"), out);
        // Chunk middle 6296 8, surface 64: floor 64 - 34, chamber 7 west of the middle.
        assertCourt(6289, 30, 8);
        assertTrue(at(6296, 45, 8).m_60795_() && at(6296, 69, 8).m_60713_(Blocks.f_50354_), "shaft and hood cap");
    }

    @Test
    void vaultIsSkippedWhereTheShaftWouldBeShort() {
        // A pit down to -46 where the surface is sampled (around the chunk middle 6408 8).
        fresh(6401);
        String out = TestGame.run("/fill 6405 -45 5 6412 63 12 minecraft:air", "/place structure dorredex:cryo_vault");
        assertTrue(out.contains("Failed to place structure"), out);
        // Stone still fills where the chamber would go, so nothing was carved before the refusal.
        assertTrue(at(6401, -54, 8).m_60713_(Blocks.f_50069_), "nothing carved");
    }

    @Test
    void cryoChamberStartsTheFogOnlyWithSerumAndItsCourt() {
        fresh(6100);
        TestGame.run("/dorredex build vault", "/tp Dev 6095.5 32 0.5", "hold minecraft:stone");
        // Using the chamber while holding stone is refused.
        assertTrue(TestGame.run("use 6093 32 0").contains("needs a cryo serum"));
        TestGame.run("hold dorredex:cryo_serum 2", "/setblock 6094 32 0 minecraft:air");
        // With one plate removed the court is incomplete, and the serum stack stays at 2.
        assertTrue(TestGame.run("use 6093 32 0").contains("not set up correctly"));
        assertEquals(2, held(ModContent.CRYO_SERUM.get()));
        TestGame.run("/setblock 6094 32 0 minecraft:packed_ice");
        assertTrue(TestGame.run("use 6093 32 0").contains("experiment has started"));
        assertEquals(1, held(ModContent.CRYO_SERUM.get()));
        // The running experiment is tracked by the chamber's position in the server level.
        assertTrue(OriginEventManager.isActive(dev().m_284548_(), new BlockPos(6093, 32, 0)));
        // A second use while it runs starts nothing and keeps the serum.
        TestGame.run("use 6093 32 0");
        assertEquals(1, held(ModContent.CRYO_SERUM.get()));
        // Leaving the area and waiting 800 ticks lets the experiment run out.
        TestGame.run("/tp Dev 6100.5 64 0.5", "tick 800");
        assertFalse(OriginEventManager.isActive(dev().m_284548_(), new BlockPos(6093, 32, 0)));
    }

    @Test
    void cryoFogRootsThenGrantsFrost() {
        fresh(6160);
        // 1000 gives this run its success; 300 is set again after the grant.
        String out = TestGame.run("/gamerule vvCryoSuccessChance 1000", "/dorredex trigger cryo", "tick 60");
        assertTrue(out.contains("The cold roots you to the spot."), out);
        assertTrue(OriginEventManager.isRooted(dev()) && dev().m_146888_() > 0);
        TestGame.run("key SPACE", "tick");
        assertEquals(64.0, dev().m_20186_(), 1e-9, "a rooted player can't jump");
        // A launch velocity set directly is cancelled on the next tick: no horizontal motion and
        // nothing upward.
        dev().m_20256_(new Vec3(0.4, 0.42, 0.4));
        TestGame.run("tick");
        Vec3 v = dev().m_20184_();
        assertTrue(v.f_82479_ == 0 && v.f_82481_ == 0 && v.f_82480_ <= 0, v.toString());
        // 60 + 1 + 1 + 739 = 801 ticks after the trigger the fog ends, grants frost with origin
        // cryo and releases the root.
        out = TestGame.run("tick 739", "/gamerule vvCryoSuccessChance 300");
        assertTrue(out.contains("You gained the FROST power."), out);
        assertEquals(PowerType.FROST, power().power());
        assertEquals("cryo", power().origin());
        assertFalse(OriginEventManager.isRooted(dev()));
    }

    @Test
    void cryoFogSparesThePoweredAndFailsByGameMode() {
        fresh(6200);
        // A powered player is neither rooted nor changed, and keeps pyro after the fog ends.
        TestGame.run("/gamerule vvCryoSuccessChance 0", "/dorredex assign Dev pyro", "/dorredex trigger cryo", "tick 61");
        assertFalse(OriginEventManager.isRooted(dev()));
        assertEquals(0, dev().m_146888_());
        TestGame.run("tick 740");
        assertEquals(PowerType.PYRO, power().power());
        fresh(6230);
        // In creative the experiment fails without harm, leaving health at 20.
        String out = TestGame.run("/gamemode creative Dev", "/dorredex trigger cryo", "tick 800");
        assertTrue(out.contains("The experiment failed."), out);
        assertEquals(20, dev().m_21223_());
        fresh(6260);
        // With chance 0 in survival the fog kills instead of granting.
        TestGame.run("/dorredex trigger cryo", "tick 800", "/gamerule vvCryoSuccessChance 300");
        assertEquals(0, dev().m_21223_());
        assertEquals(PowerType.NONE, power().power());
        // Respawn so the next test starts alive.
        TestGame.run("respawn");
    }

    @Test
    void labExperimentTurnsTheStruckPlayerIntoASpeedster() {
        fresh(6450);
        TestGame.run("/setblock 6452 64 0 dorredex:chemical_rack", "hold dorredex:speed_reagent 2");
        assertTrue(TestGame.run("use 6452 64 0").contains("Speed reagent loaded"));
        // Rack content is 1 for a speed reagent, 2 for a negative one and 0 when empty, as the
        // asserts here and below show.
        assertEquals(1, at(6452, 64, 0).m_61143_(ChemicalRackBlock.CONTENT));
        assertEquals(1, held(ModContent.SPEED_REAGENT.get()));
        // Lightning at the player's feet next to the loaded rack becomes the experiment: no
        // damage, the rack emptied, the player a speedster.
        String out = TestGame.run("/summon minecraft:lightning_bolt 6450.5 64 0.5", "tick 2");
        assertTrue(out.contains("You are a speedster."), out);
        assertEquals(20, dev().m_21223_(), "strike cancelled");
        assertEquals(0, at(6452, 64, 0).m_61143_(ChemicalRackBlock.CONTENT));
        assertEquals(PowerType.SPEEDSTER, power().power());
        assertFalse(power().negative());
        assertTrue(dev().m_21023_(MobEffects.f_19610_), "knocked out");
        assertTrue(dev().m_8960_().isDone(new ResourceLocation("dorredex", "gained_power")));
    }

    @Test
    void labRackHandsBackAndItsBoltSparesOrStrikes() {
        fresh(6480);
        TestGame.run("/setblock 6482 64 0 dorredex:chemical_rack", "hold dorredex:negative_reagent 1", "use 6482 64 0");
        assertEquals(2, at(6482, 64, 0).m_61143_(ChemicalRackBlock.CONTENT));
        // An empty-handed use only reports the content; sneaking with an empty hand takes the
        // reagent back.
        assertTrue(TestGame.run("hold minecraft:air", "use 6482 64 0").contains("holds a negative reagent"));
        assertEquals(2, at(6482, 64, 0).m_61143_(ChemicalRackBlock.CONTENT));
        TestGame.run("sneak", "use 6482 64 0", "sneak off");
        assertEquals(0, at(6482, 64, 0).m_61143_(ChemicalRackBlock.CONTENT));
        assertEquals(1, held(ModContent.NEGATIVE_REAGENT.get()));
        // Negative content makes a negative speedster.
        TestGame.run("use 6482 64 0", "/summon minecraft:lightning_bolt 6480.5 64 0.5", "tick 2");
        assertTrue(power().negative() && power().power() == PowerType.SPEEDSTER);
        // A powered player is spared and keeps the power; the rack is still used up.
        TestGame.run("hold dorredex:speed_reagent 1", "use 6482 64 0");
        String out = TestGame.run("/summon minecraft:lightning_bolt 6480.5 64 0.5", "tick 2");
        assertTrue(out.contains("already have a power"), out);
        assertEquals(20, dev().m_21223_());
        assertEquals(0, at(6482, 64, 0).m_61143_(ChemicalRackBlock.CONTENT));
        // Out of the rack's reach the bolt strikes as usual.
        fresh(6480);
        // The player stands 8 blocks past the rack when the bolt lands, so it damages and grants
        // nothing, and the rack keeps its reagent.
        TestGame.run("hold dorredex:speed_reagent 1", "use 6482 64 0", "/tp Dev 6490.5 64 0.5",
                "/summon minecraft:lightning_bolt 6490.5 64 0.5", "tick 2");
        assertTrue(dev().m_21223_() < 20);
        assertEquals(PowerType.NONE, power().power());
        assertEquals(1, at(6482, 64, 0).m_61143_(ChemicalRackBlock.CONTENT));
    }

    @Test
    void thrownReagentInAStormMakesSpeedstersAndNegatives() {
        fresh(6520);
        // 100 ticks let the storm set in; looking straight down makes the throw land on the
        // thrower.
        TestGame.run("/weather thunder", "tick 100", "hold dorredex:speed_reagent 2", "look 0 90");
        String out = TestGame.run("use", "tick 20");
        assertTrue(out.contains("You are a speedster."), out);
        assertEquals(1, held(ModContent.SPEED_REAGENT.get()));
        assertEquals(PowerType.SPEEDSTER, power().power());
        assertEquals("reagent", power().origin());
        assertTrue(dev().m_21023_(MobEffects.f_19610_), "knocked out");
        // The negative reagent turns the existing speedster negative.
        out = TestGame.run("hold dorredex:negative_reagent 1", "use", "tick 20");
        // The negative reagent flips the existing speedster and keeps the reagent origin.
        assertTrue(out.contains("negative speedster") && power().negative(), out);
        assertEquals("reagent", power().origin());
        TestGame.run("/weather clear");
    }

    @Test
    void thrownReagentTellsTheThrowerWhenNothingHappens() {
        fresh(6560);
        TestGame.run("/weather thunder", "tick 100", "/dorredex assign Dev frost", "hold dorredex:speed_reagent 2", "look 0 90");
        // A frost player is left as is and the thrower is told; without a storm the throw is
        // refused with a message, and both throws use up a reagent.
        assertTrue(TestGame.run("use", "tick 20").contains("nobody was affected"));
        assertEquals(PowerType.FROST, power().power());
        TestGame.run("/dorredex clear Dev", "/weather clear", "tick 100");
        assertTrue(TestGame.run("use", "tick 20").contains("It needs a thunderstorm."));
        assertEquals(PowerType.NONE, power().power());
        assertEquals(0, held(ModContent.SPEED_REAGENT.get()));
    }

    @Test
    void velocity9IsDrunkForATemporarySpeedsterPower() {
        fresh(6590);
        String out = TestGame.run("hold dorredex:velocity_9 2", "use", "tick 40");
        assertTrue(out.contains("Velocity 9 is in your blood"), out);
        assertEquals(1, held(ModContent.VELOCITY_9.get()));
        assertEquals(PowerType.SPEEDSTER, power().power());
        // The temporary level is raised by the serum bonus while it lasts.
        assertEquals(Velocity9.TEMP_LEVEL + PlayerPower.V9_LEVEL_BONUS, power().level());
        // 40 ticks have passed since drinking, hence the 40 taken off the full duration.
        assertTrue(power().v9On() && power().v9End() > dev().m_9236_().m_46467_() + Velocity9.DURATION - 40);
        // The end is moved 100 ticks ahead, close enough that the serum turns blue within the next
        // ticks.
        power().setV9(dev().m_9236_().m_46467_() + 100, true, false);
        assertTrue(TestGame.run("tick 2").contains("turns blue") && power().v9Blue());
        // Drinking during the blue stage renews the timer and clears both the blue and late flags.
        assertTrue(TestGame.run("use", "tick 40").contains("renewed"));
        assertFalse(power().v9Blue() || power().v9Late(), "a renewal is not late");
        assertEquals(0, held(ModContent.VELOCITY_9.get()));
        power().setV9(dev().m_9236_().m_46467_() + 100, true, false);
        // A rift villain two blocks east, faced at yaw -90, is what the V siphon refills from.
        TestGame.run("tick 2", "/summon dorredex:rift_villain 6592.5 64 0.5", "look -90 0");
        assertTrue(TestGame.run("key V", "tick 2").contains("Velocity 9 is refilled"));
        assertFalse(power().v9Blue() || power().v9Late(), "a siphon refill is not late");
        TestGame.run("/kill @e[type=dorredex:rift_villain]", "/dorredex clear Dev");
    }

    @Test
    void velocity9IsRefusedAndEndsInDust() {
        fresh(6590);
        String out = TestGame.run("/dorredex assign Dev frost", "hold dorredex:velocity_9 1", "use", "tick 40");
        assertTrue(out.contains("does nothing for someone with another power"), out);
        assertEquals(1, held(ModContent.VELOCITY_9.get()));
        assertEquals(PowerType.FROST, power().power());
        // With the serum gamerule off the drink is refused and the bottle kept; the rule is turned
        // back on in the same batch.
        out = TestGame.run("/dorredex clear Dev", "/gamerule vvVelocity9 false", "use", "tick 40", "/gamerule vvVelocity9 true");
        assertTrue(out.contains("Velocity 9 is disabled."), out);
        assertEquals(1, held(ModContent.VELOCITY_9.get()));
        assertEquals(PowerType.NONE, power().power());
        // Drunk, then run out: the holder turns to dust and the serum's power is gone.
        TestGame.run("use", "tick 40");
        // The end is set 2 ticks ahead, so three ticks run past it and the holder dies with the
        // power and serum flag cleared.
        power().setV9(dev().m_9236_().m_46467_() + 2, true, false);
        out = TestGame.run("tick 3");
        assertTrue(out.contains("Dev turned to dust"), out);
        assertEquals(0, dev().m_21223_());
        assertEquals(PowerType.NONE, power().power());
        assertFalse(power().v9On());
        TestGame.run("respawn");
    }
}
