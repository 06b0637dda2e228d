/*
 * Runs the launchwrapper's Launch.main with AlvarixNativeTweaker as the tweak class, against three
 * small classes compiled at test time under the game's Main, Minecraft and ServerList names. Main
 * stores the arguments it receives in a system property, so the test can see which options reach
 * the game after the tweaker has handled them. The test then checks that the hooks and the control
 * server were set up and that the runtime class is shared with the launch class loader. Last, it
 * checks that the loaded ServerList answers with the directory named by alvarix.servers.directory
 * instead of mcDataDir.
 */
package pro.alvarix.client.integration;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.tools.ToolProvider;

import net.minecraft.launchwrapper.Launch;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pro.alvarix.client.core.AlvarixClientRuntime;

class AlvarixNativeTweakerTest {
    @TempDir
    Path dir;

    /** Compiles the launch target and a server list of the test's own into a folder of its own. */
    private Path compile(String... namesAndSources) throws Exception {
        List<String> arguments = new ArrayList<>(List.of("-d", dir.resolve("classes").toString()));
        // namesAndSources holds pairs: a path without .java, then its source; an odd count throws
        // ArrayIndexOutOfBoundsException at index + 1.
        for (int index = 0; index < namesAndSources.length; index += 2) {
            Path source = dir.resolve("src").resolve(namesAndSources[index] + ".java");
            Files.createDirectories(source.getParent());
            // Files.writeString returns the written path, which becomes one source-file argument
            // to javac.
            arguments.add(Files.writeString(source, namesAndSources[index + 1]).toString());
        }
        // Null streams make javac use the standard input, output and error; 0 means every source
        // compiled.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, arguments.toArray(new String[0])));
        return dir.resolve("classes");
    }

    @Test
    void launchesMinecraftWithTheOptionsAddedBackAndTheTransformerInPlace() throws Exception {
        Path classes = compile(
                "net/minecraft/client/main/Main", "package net.minecraft.client.main; public class Main {"
                        + " public static void main(String[] args) { System.getProperties().put(\"test.launch.arguments\", args); } }",
                "net/minecraft/client/Minecraft", "package net.minecraft.client; public class Minecraft {"
                        + " public java.io.File mcDataDir = new java.io.File(\"instance\"); }",
                "net/minecraft/client/multiplayer/ServerList", "package net.minecraft.client.multiplayer; public class ServerList {"
                        + " public static java.io.File[] directories(net.minecraft.client.Minecraft mc) { return new java.io.File[] {mc.mcDataDir, mc.mcDataDir}; } }");
        Path game = dir.resolve("game");
        String classPath = System.getProperty("java.class.path");
        // The launch class loader reads the class path when Launch creates it; the test's classes go first.
        System.setProperty("java.class.path", classes + File.pathSeparator + classPath);
        try {
            Launch.main(new String[] {"--username", "Tester", "--tweakClass", AlvarixNativeTweaker.class.getName(),
                    "--gameDir", game.toString(), "--assetsDir", "assets", "--version", "1.8.9"});
        } finally {
            System.setProperty("java.class.path", classPath);
        }

        // Main received the options without --tweakClass, with --gameDir and --assetsDir made
        // absolute and --username and --version passed through unchanged.
        assertArrayEquals(new String[] {"--username", "Tester", "--gameDir", game.toAbsolutePath().toString(),
                "--assetsDir", new File("assets").getAbsolutePath(), "--version", "1.8.9"},
                (String[]) System.getProperties().get("test.launch.arguments"));
        assertNotNull(AlvarixHooks.menu());
        assertTrue(Files.exists(game.resolve("alvarix-client").resolve(AlvarixControlServer.ENDPOINT_FILE)));
        // assertSame proves the launch class loader hands this class to its parent instead of
        // loading a second copy, so the runtime's static state is shared between the test and the
        // game.
        assertSame(AlvarixClientRuntime.class, Launch.classLoader.loadClass(AlvarixClientRuntime.class.getName()));

        // Set only after the launch, so it must be read when directories runs, not when the class
        // loads.
        System.setProperty("alvarix.servers.directory", dir.resolve("shared").toString());
        Class<?> minecraft = Launch.classLoader.loadClass("net.minecraft.client.Minecraft");
        // Minecraft comes from the launch class loader so getMethod matches the parameter type of
        // the ServerList that loader produced; a Minecraft from the test's own loader would not
        // match.
        File[] directories = (File[]) Launch.classLoader.loadClass("net.minecraft.client.multiplayer.ServerList")
                .getMethod("directories", minecraft).invoke(null, minecraft.getConstructor().newInstance());
        // Both entries, which the compiled source makes mcDataDir, now point at the shared
        // directory.
        assertArrayEquals(new File[] {dir.resolve("shared").toFile(), dir.resolve("shared").toFile()}, directories);
    }
}
