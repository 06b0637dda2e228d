package pro.alvarix.client.integration;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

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
    void telemetrySectionsTimeThePatchedMethods() throws Exception {
        NativeGame game = new NativeGame(dir);
        Object mc = game.make("ave", dir.toFile());
        game.set(mc, "h", game.make("bew"));
        game.set(mc, "f", game.make("bdb"));
        Object viewer = game.make("pk");
        Object entityRenderer = game.make("bfk"), renderGlobal = game.make("bfr", mc), particles = game.make("bec");
        PerformanceTelemetry.setGameplayActive(true);
        PerformanceTelemetry.beginBenchmarkCapture();

        game.call(mc, "s");
        game.call(mc, "av");
        game.call(entityRenderer, "a", 0F, 0L);
        game.call(entityRenderer, "a", 2, 0F, 0L);
        game.call(renderGlobal, "a", viewer, null, 0F);
        game.call(renderGlobal, "a", 0L);
        game.call(game.make("biu"), "a", viewer, 0.0, 0.0, 0.0, 0F, 0F, false);
        game.call(game.make("bhc"), "a", game.make("akw"), 0F, 0);
        game.call(particles, "a", viewer, 0F);
        game.call(particles, "b", viewer, 0F);
        game.call(game.make("bht"), "b", 0F, 0F, 0F, game.make("bhn"));
        game.call(game.make("bho"), "a", 0L);
        game.call(mc, "av");
        PerformanceTelemetry.snapshot();

        String report = Files.readString(Path.of(System.getProperty("alvarix.performance.output")));
        assertTrue(report.contains("\"samples\": 1,"), report);
        for (String section : new String[] {"tick", "worldRender", "entities", "entity", "tileEntity", "chunkUpdate", "chunkRebuild", "chunkUpload"}) {
            assertTrue(report.contains("\"" + section + "\": {\"calls\": 1,"), section);
        }
        assertTrue(report.contains("\"particles\": {\"calls\": 2,"));
    }

    @Test
    void mousePollsAreTimedWithTheirMovement() throws Exception {
        NativeGame game = new NativeGame(dir);
        game.set(game.type("org.lwjgl.input.Mouse"), "dx", 5);

        game.call(game.make("avf"), "c");
        InputTelemetry.snapshot();

        assertTrue(Files.readString(Path.of(System.getProperty("alvarix.input.output"))).contains("\"mousePolls\": 1, \"nonZeroMousePolls\": 1,"));
    }
}
