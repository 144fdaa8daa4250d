/*
 * Smoke tests of the console harness: after a tick the registries hold the mod's three named
 * entries, power commands reply, a summoned zombie is listed and then removed, and one key press
 * travels to the server and back to the HUD.
 */
package dev.dorredex;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;

/** The loader and the console: the mod loads, the server runs, commands and entities work. */
class ConsoleTest {
    @Test
    void loadsTheModAndRunsItsServer() {
        TestGame.run("tick");
        assertTrue(BuiltInRegistries.f_256975_.containsKey(new ResourceLocation("dorredex", "accelerator_core")));
        assertTrue(BuiltInRegistries.f_257033_.containsKey(new ResourceLocation("dorredex", "velocity_9")));
        assertTrue(BuiltInRegistries.f_256780_.containsKey(new ResourceLocation("dorredex", "zoom")));
        // An unknown power name is refused with a message instead of being assigned.
        String out = TestGame.run("/dorredex assign Dev speedster", "/dorredex inspect Dev", "/dorredex assign Dev nothing");
        assertTrue(out.contains("power=SPEEDSTER"), out);
        assertTrue(out.contains("Unknown power."), out);
        TestGame.run("/dorredex clear Dev");
    }

    @Test
    void summonedZombieIsListedAndKilled() {
        String out = TestGame.run("/tp Dev -100 64 0", "/summon minecraft:zombie -97 64 0", "entities 8");
        assertTrue(out.contains("minecraft:zombie") && out.contains("health 20.0/20.0"), out);
        out = TestGame.run("/kill @e[type=minecraft:zombie]", "entities 8");
        // After the kill no zombie entry may remain in the listing.
        assertFalse(out.contains("[entity]") && out.contains("minecraft:zombie at"), out);
    }

    @Test
    void keyPressRunsThroughPacketServerSyncAndHud() {
        TestGame.run("/tp Dev -100 64 0", "/dorredex clear Dev", "/dorredex assign Dev speedster", "/dorredex setlevel Dev 10");
        // R activates running and ] raises the setting from 1 to 2, each confirmed by inspect
        // before the frame draws the panel.
        String out = TestGame.run("key R", "tick", "/dorredex inspect Dev", "key ]", "/dorredex inspect Dev", "frame");
        assertTrue(out.contains("active=true, origin"), out);
        assertTrue(out.contains("setting=2"), out);
        assertTrue(out.contains("[hud]") && out.contains(" Speedster") && out.contains(" RUNNING"), out);
        // Running is switched off before the power is cleared.
        TestGame.run("key R", "/dorredex clear Dev");
    }
}
