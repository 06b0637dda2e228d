/*
 * Compiles a fixture mod for Java 8 against Guava 17, jars it into the game's mods folder, and
 * loads it through a fresh LaunchClassLoader set up by FMLTweaker, first without and then with
 * Java21Tweaker. Without the tweaker, the mod's call to Objects.toStringHelper fails with
 * NoSuchMethodError against the Guava on the test class path. With it, describe returns the
 * expected text.
 */
package pro.alvarix.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.tools.ToolProvider;

import net.minecraft.launchwrapper.Launch;
import net.minecraft.launchwrapper.LaunchClassLoader;
import net.minecraftforge.fml.common.launcher.FMLTweaker;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LegacyApiTransformerTest {
    @TempDir
    Path game;

    @Test
    void theOldGuavaModsCallsWorkOnTheNewGuavaOnlyOnceRewritten() throws Throwable {
        // The fixture mod, built for Java 8 against Guava 17, goes into target/legacy-guava-mod.jar and mods/.
        Path classes = Path.of("target", "legacy-guava-mod");
        // The compiler returns 0 on success, and null streams mean the standard ones. Guava 17
        // comes first on the class path, so the mod links against its signatures.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "--release", "8", "-d", classes.toString(),
                "-cp", Path.of("target", "guava-17", "guava-17.0.jar") + File.pathSeparator + System.getProperty("java.class.path"),
                "src/test/fixture/legacy/LegacyGuavaMod.java"));
        Path jar = Path.of("target", "legacy-guava-mod.jar");
        // target outlasts the test, so a jar left by an earlier run is removed first.
        Files.deleteIfExists(jar);
        // This is java.util.spi.ToolProvider, not the javax.tools one imported above. "-C classes
        // ." puts the compiled tree at the jar root, so legacy/LegacyGuavaMod.class sits at its
        // package path.
        assertEquals(0, java.util.spi.ToolProvider.findFirst("jar").orElseThrow()
                .run(System.out, System.err, "cf", jar.toString(), "-C", classes.toString(), "."));
        Files.copy(jar, Files.createDirectories(game.resolve("mods")).resolve("legacy-guava-mod.jar"));

        // The run without compat goes first. Each describe call builds its own loader, so the
        // second run loads the mod anew.
        NoSuchMethodError failure = assertThrows(NoSuchMethodError.class, () -> describe(false));
        assertTrue(failure.getMessage().contains("com.google.common.base.Objects.toStringHelper"), failure.getMessage());
        assertEquals("Thing{x=1} emptyIterator.hasNext=false", describe(true));
    }

    /** The mod's calls, loaded as the Forge start loads it: the FML tweaker, then Java21Tweaker or not. */
    private Object describe(boolean compat) throws Throwable {
        // Launch.classLoader is static and is replaced on every call, so the second run does not
        // reuse classes defined by the first loader.
        Launch.classLoader = new LaunchClassLoader();
        FMLTweaker fml = new FMLTweaker();
        // No launch arguments, the temporary game directory, and null for the assets directory and
        // the profile.
        fml.acceptOptions(List.of(), game.toFile(), null, null);
        fml.injectIntoClassLoader(Launch.classLoader);
        if (compat) {
            // Only the constructor runs; injectIntoClassLoader is not called for this tweaker.
            new Java21Tweaker();
        }
        try {
            // describe is a static method with no arguments, so the target is null.
            return Launch.classLoader.loadClass("legacy.LegacyGuavaMod").getMethod("describe").invoke(null);
        } catch (InvocationTargetException thrown) {
            // The mod's own error is rethrown, so assertThrows sees NoSuchMethodError rather than
            // InvocationTargetException.
            throw thrown.getCause();
        }
    }
}
