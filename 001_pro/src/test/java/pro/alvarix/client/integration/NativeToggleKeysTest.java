package pro.alvarix.client.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** In a JVM of its own, since the toggles it sets would change the other tests' movement. */
class NativeToggleKeysTest {
    @TempDir
    Path dir;

    @Test
    void rTogglesSprintAndLeftShiftTogglesSneak() throws Exception {
        NativeGame game = new NativeGame(dir);
        Object mc = game.make("ave", dir.toFile());
        game.call(mc, "startGame");
        AlvarixHooks.module("toggle-sneak").setEnabled(true);
        Object player = game.get(mc, "h");

        game.key(19, true);
        game.key(19, false);
        game.key(17, true);
        game.call(mc, "s");
        boolean sprinting = (boolean) game.call(player, "aw");
        game.key(42, true);
        game.key(42, false);
        game.call(mc, "s");
        double z = (double) game.get(player, "u");
        game.call(mc, "s");

        assertTrue(sprinting);
        assertTrue((boolean) game.call(player, "av"));
        // Forward carries a sneaking player 0.065 blocks a tick.
        assertEquals(z + 0.065, (double) game.get(player, "u"), 1e-9);
    }
}
