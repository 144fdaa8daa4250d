package dev.dorredex;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import net.minecraft.server.level.ServerLevel;
import standin.GameConsole;

/** One game console per test JVM, loaded once; run() feeds it lines and returns what it printed. */
public final class TestGame {
    private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();
    public static final GameConsole GAME;

    static {
        // Tee: everything printed still reaches the real stdout and is also copied into OUT.
        PrintStream real = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override public void write(int b) { OUT.write(b); real.write(b); }
            @Override public void write(byte[] b, int off, int len) { OUT.write(b, off, len); real.write(b, off, len); }
        }, true, StandardCharsets.UTF_8));
        // Created after the tee, so the console's own output is captured too.
        GAME = new GameConsole();
    }

    private TestGame() {}

    /** Dev alive and in the overworld at x 64 0.5: another test may have killed him or left him in another level. */
    public static void backInOverworld(int x) {
        if (GAME.player.isDead()) run("respawn");
        ServerLevel over = GAME.server.m_129783_();
        // Keeps the requested x and puts Dev at y 64, z 0.5.
        if (GAME.player.m_9236_() != over) GAME.player.m_8999_(over, x + 0.5, 64, 0.5, 0, 0);
    }

    /**
     * synchronized because OUT is shared: the reset, the lines and the read must not interleave
     * with another caller.
     */
    public static synchronized String run(String... lines) {
        OUT.reset();
        for (String line : lines) GAME.line(line);
        // Flushing first makes any text still buffered land in OUT before it is read.
        System.out.flush();
        return OUT.toString(StandardCharsets.UTF_8);
    }
}
