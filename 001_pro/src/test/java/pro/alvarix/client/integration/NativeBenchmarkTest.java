package pro.alvarix.client.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pro.alvarix.client.api.GameAccess;

/**
 * The development benchmark on the stand-in client, asked for through the game's bridges as the
 * control port's requests reach them. Runs with -Dalvarix.development.benchmark=true and no warmup
 * (the pom's profile-full execution).
 */
class NativeBenchmarkTest {
    @TempDir
    Path dir;
    NativeGame game;
    Object mc;

    private void start(boolean mainMenu) {
        System.setProperty("standin.mainMenu", Boolean.toString(mainMenu));
        try {
            game = new NativeGame(dir);
            mc = game.make("ave", dir.toFile());
            game.call(mc, "startGame");
        } finally {
            System.clearProperty("standin.mainMenu");
        }
    }

    private Properties read(String file) throws IOException {
        Properties values = new Properties();
        Path path = dir.resolve("alvarix-client").resolve(file);
        if (Files.exists(path)) {
            try (Reader reader = Files.newBufferedReader(path)) {
                values.load(reader);
            }
        }
        return values;
    }

    /** Plays ticks and frames, for 20 seconds at most, until the status file shows the phase; returns the run's result. */
    private Properties playUntil(String phase) throws IOException {
        long deadline = System.currentTimeMillis() + 20_000;
        while (!phase.equals(read("benchmark-status.properties").getProperty("phase")) && System.currentTimeMillis() < deadline) {
            game.call(mc, "s");
            game.call(mc, "av");
        }
        return read("benchmark-" + read("benchmark-status.properties").getProperty("runId") + ".properties");
    }

    @Test
    void aRunFromTheMainMenuWalksTheBenchmarkWorldAndWritesItsSamples() throws IOException {
        start(true);
        ((GameAccess) mc).alvarix$requestDevelopmentBenchmark(2);
        playUntil("ready-for-capture");
        ((GameAccess) mc).alvarix$requestDevelopmentBenchmarkStart();
        playUntil("capturing");
        // A second request while the first runs is refused and leaves the first alone.
        ((GameAccess) mc).alvarix$requestDevelopmentBenchmark(2);
        Properties result = playUntil("completed");

        assertEquals("completed", result.getProperty("outcome"));
        assertEquals("A development benchmark is already active.", Files.readString(dir.resolve("alvarix-client").resolve("benchmark-error.txt")));
        assertEquals("0.5 4.0 0.5 0.0", result.getProperty("startX") + " " + result.getProperty("startY") + " "
                + result.getProperty("startZ") + " " + result.getProperty("startYaw"));
        assertTrue(Integer.parseInt(result.getProperty("fpsSamples")) > 0);
        assertTrue(Double.parseDouble(result.getProperty("fpsAverageDebugCounter")) > 0);
        // The player walked south, +z, from the fixed start, with forward let go at the end.
        assertTrue((double) game.get(game.get(mc, "h"), "u") > 1.5);
        assertEquals(false, game.get(game.get(game.get(mc, "t"), "Y"), "pressed"));
        Object serverPlayer = ((List<?>) game.get(game.call(game.call(mc, "G"), "ap"), "players")).get(0);
        assertEquals("false", ((Map<?, ?>) game.get(game.call(game.get(serverPlayer, "o"), "Q"), "rules")).get("doMobSpawning"));
        assertTrue(Files.exists(dir.resolve("saves").resolve("Alvarix Benchmark World").resolve(".alvarix-benchmark-world")));
    }

    @Test
    void aRunAskedForInAWorldWithoutTheIntegratedServerIsRefused() throws IOException {
        start(false);
        ((GameAccess) mc).alvarix$requestDevelopmentBenchmark(2);
        Properties result = playUntil("rejected-multiplayer");

        assertEquals("rejected-multiplayer", result.getProperty("outcome"));
        assertEquals("A client world exists without an integrated server; multiplayer is refused.",
                Files.readString(dir.resolve("alvarix-client").resolve("benchmark-error.txt")));
    }
}
