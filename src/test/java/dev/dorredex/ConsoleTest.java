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
        String out = TestGame.run("/dorredex assign Dev speedster", "/dorredex inspect Dev", "/dorredex assign Dev nothing");
        assertTrue(out.contains("power=SPEEDSTER"), out);
        assertTrue(out.contains("Unknown power."), out);
        TestGame.run("/dorredex clear Dev");
    }

    @Test
    void summonedZombieIsListedAndKilled() {
        String out = TestGame.run("/summon minecraft:zombie 3 64 0", "entities 8");
        assertTrue(out.contains("minecraft:zombie") && out.contains("health 20.0/20.0"), out);
        out = TestGame.run("/kill @e[type=minecraft:zombie]", "entities 8");
        assertFalse(out.contains("[entity]") && out.contains("minecraft:zombie at"), out);
    }
}
