/*
 * Runs Java21Start in a child JVM with a jar that has the Forge 2318 file name but other contents.
 * It checks that the start exits with status 1, reports that only the verified artifact is
 * accepted, and writes nothing into the game directory.
 */
package pro.alvarix.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ForgeCompatibilityTest {
    @TempDir
    Path dir;

    @Test
    void theStartRefusesAForge2318JarThatIsNotTheVerifiedOneAndWritesNothing() throws Exception {
        // A Guava jar is copied under the Forge file name, so only the name matches and a content
        // check has to refuse it.
        Path forge = Files.copy(Path.of("target", "guava-17", "guava-17.0.jar"), dir.resolve("forge-1.8.9-11.15.1.2318-1.8.9.jar"));
        Path game = Files.createDirectory(dir.resolve("game"));
        // --gameDir points the default alvarix.compat.cache into game, so an empty game directory
        // shows that no cache was created.
        Process start = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path") + File.pathSeparator + forge, Java21Start.class.getName(),
                "--tweakClass", "net.minecraftforge.fml.common.launcher.FMLTweaker", "--gameDir", game.toString())
                .redirectErrorStream(true).start();
        // stderr is merged into stdout and read to the end before waitFor, so the child cannot
        // stall on a full pipe and the stack trace is captured.
        String output = new String(start.getInputStream().readAllBytes(), StandardCharsets.UTF_8);

        // An exception that escapes main ends the JVM with status 1.
        assertEquals(1, start.waitFor(), output);
        assertTrue(output.contains("java.io.IOException: Java 21 requires the verified Forge 2318 artifact"), output);
        try (Stream<Path> written = Files.list(game)) {
            assertEquals(List.of(), written.toList());
        }
    }
}
