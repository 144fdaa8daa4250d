package dev.dorredex;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import standin.GameConsole;

/** One game console per test JVM, loaded once; run() feeds it lines and returns what it printed. */
public final class TestGame {
    private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();
    public static final GameConsole GAME;

    static {
        PrintStream real = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override public void write(int b) { OUT.write(b); real.write(b); }
            @Override public void write(byte[] b, int off, int len) { OUT.write(b, off, len); real.write(b, off, len); }
        }, true, StandardCharsets.UTF_8));
        GAME = new GameConsole();
    }

    private TestGame() {}

    public static synchronized String run(String... lines) {
        OUT.reset();
        for (String line : lines) GAME.line(line);
        System.out.flush();
        return OUT.toString(StandardCharsets.UTF_8);
    }
}
