package pro.alvarix.client.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The benchmark profiles' table, one row a JVM: the pom runs this class once for each
 * -Dalvarix.benchmark.profile, with -Dalvarix.development.benchmark=true.
 */
class BenchmarkProfileTest {
    private static final Map<String, String> ROWS = Map.of(
            "full", "cosmetics=true shortcuts=true hooks=true hud=true modules=[fps-display, toggle-sprint]",
            "core-hud", "cosmetics=false shortcuts=false hooks=true hud=true modules=[fps-display]",
            "core-minimal", "cosmetics=false shortcuts=false hooks=true hud=false modules=[]",
            "shell", "cosmetics=false shortcuts=false hooks=false hud=false modules=[]");

    @TempDir
    Path dir;

    @Test
    void theProfileSwitchesItsRowOfParts() throws Exception {
        // ToggleSprint, a movement module, is configured on; Clock, a HUD module, is off and bound to C.
        Files.write(Files.createDirectories(dir.resolve("alvarix-client")).resolve("modules.properties"),
                List.of("module.toggle-sprint.enabled=true", "module.clock.key=46"));
        NativeGame game = new NativeGame(dir);
        Object mc = game.make("ave", dir.toFile());
        game.call(mc, "startGame");
        List<String> modules = Stream.of("fps-display", "toggle-sprint").filter(id -> AlvarixHooks.module(id).enabled()).toList();
        boolean cosmetics = !((List<?>) game.get(game.get(game.get(mc, "renderManager"), "playerRenderer"), "layers")).isEmpty();
        game.call(mc, "av");
        boolean hud = !((Map<?, ?>) game.get(game.get(mc, "fontRenderer"), "drawn")).isEmpty();
        // C reaches the modules only through the runtime hooks; Right Shift opens the HUD editor.
        game.key(46, true);
        game.key(46, false);
        game.call(mc, "s");
        boolean hooks = AlvarixHooks.module("clock").enabled();
        game.key(54, true);
        game.key(54, false);
        game.call(mc, "s");
        boolean shortcuts = game.get(mc, "m") != null;

        assertEquals(ROWS.get(System.getProperty("alvarix.benchmark.profile")), "cosmetics=" + cosmetics + " shortcuts=" + shortcuts
                + " hooks=" + hooks + " hud=" + hud + " modules=" + modules);
    }
}
