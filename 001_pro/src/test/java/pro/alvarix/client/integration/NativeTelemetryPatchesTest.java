package pro.alvarix.client.integration;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pro.alvarix.client.performance.InputTelemetry;
import pro.alvarix.client.performance.PerformanceTelemetry;

/**
 * Runs in a JVM of its own with alvarix.performance.telemetry and alvarix.input.telemetry set
 * and the reports sent to target/ (001_pro/pom.xml), since the telemetry classes read the
 * switches once.
 */
class NativeTelemetryPatchesTest {
    @TempDir
    Path dir;

    @Test
    void telemetrySectionsTimeThePatchedMethodsAndFramesPollTheMouse() throws Exception {
        NativeGame game = new NativeGame(dir);
        Object mc = game.make("ave", dir.toFile());
        game.set(mc, "h", game.make("bew"));
        Object world = game.make("bdb");
        game.call(world, "loadChunk", 0, 0);
        ((List<Object>) game.get(world, "entities")).add(game.make("pk"));
        game.set(mc, "f", world);
        PerformanceTelemetry.setGameplayActive(true);
        PerformanceTelemetry.beginBenchmarkCapture();

        game.call(mc, "s");
        // Each frame polls the mouse and draws the world through bfk, bfr, biu and bec; the second
        // frame ends the first one's time.
        game.call(mc, "av");
        game.set(game.type("org.lwjgl.input.Mouse"), "dx", 5);
        game.call(mc, "av");
        // The stand-in world has no tile entities and no terrain to rebuild or upload.
        game.call(game.make("bhc"), "a", game.make("akw"), 0F, 0);
        game.call(game.make("bht"), "b", 0F, 0F, 0F, game.make("bhn"));
        game.call(game.make("bho"), "a", 0L);
        PerformanceTelemetry.snapshot();
        InputTelemetry.snapshot();

        String report = Files.readString(Path.of(System.getProperty("alvarix.performance.output")));
        assertTrue(report.contains("\"samples\": 1,"), report);
        for (String section : new String[] {"tick", "tileEntity", "chunkRebuild", "chunkUpload"}) {
            assertTrue(report.contains("\"" + section + "\": {\"calls\": 1,"), section);
        }
        for (String section : new String[] {"worldRender", "entities", "entity", "chunkUpdate"}) {
            assertTrue(report.contains("\"" + section + "\": {\"calls\": 2,"), section);
        }
        assertTrue(report.contains("\"particles\": {\"calls\": 4,"));
        assertTrue(Files.readString(Path.of(System.getProperty("alvarix.input.output"))).contains("\"mousePolls\": 2, \"nonZeroMousePolls\": 1,"));
    }

    @Test
    void f9AndF8WriteTheReports() throws Exception {
        Path performance = Path.of(System.getProperty("alvarix.performance.output"));
        Path input = Path.of(System.getProperty("alvarix.input.output"));
        Files.deleteIfExists(performance);
        Files.deleteIfExists(input);
        NativeGame game = new NativeGame(dir);
        Object mc = game.make("ave", dir.toFile());

        game.key(67, true);
        game.key(67, false);
        game.call(mc, "s");
        boolean performanceAfterF9 = Files.exists(performance), inputAfterF9 = Files.exists(input);
        game.key(66, true);
        game.key(66, false);
        game.call(mc, "s");

        assertTrue(performanceAfterF9);
        assertFalse(inputAfterF9);
        assertTrue(Files.exists(input));
    }
}
