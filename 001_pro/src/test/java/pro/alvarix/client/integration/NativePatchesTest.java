/*
 * Drives the game hooks end to end through NativeGame. Each test builds game objects by name, sets
 * their fields, calls their methods and checks what the hooked code left behind: text and colours
 * the font renderer drew, the screen in field "m", a renderer's lists, or files on disk. start()
 * gives every test a fresh NativeGame in its own temporary directory, and load() puts a player
 * into the game object. Tests that need a system property set it only around the object creation
 * and clear it in finally, so other tests keep the default.
 */
package pro.alvarix.client.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import pro.alvarix.client.api.GameAccess;

/** Each test loads the stand-in client through the native tweaker's class loader and runs the patched code. */
class NativePatchesTest {
    /** The colour in which Keystrokes labels a held mouse button. */
    private static final int HELD = 0xFFF2F4EF;

    @TempDir
    Path dir;
    NativeGame game;
    Object mc;
    Object player;

    @BeforeEach
    void start() {
        load(new NativeGame(dir));
    }

    /**
     * Replaces all three fields, so a test that reloads works only on objects from the new
     * NativeGame; mc must exist before the player can be stored in its "h" field.
     */
    private void load(NativeGame loaded) {
        game = loaded;
        mc = game.make("ave", dir.toFile());
        player = game.make("bew");
        game.set(mc, "h", player);
    }

    /** Runs the in-game overlay once and returns what the font renderer drew, with the colours. */
    private Map<?, ?> hud() {
        // A new overlay object is made on each call, so what is drawn depends only on the state
        // held by mc.
        game.call(game.make("avo", mc), "a", 0F);
        return (Map<?, ?>) game.get(game.get(mc, "fontRenderer"), "drawn");
    }

    /**
     * Returns the colour drawn with the first text starting with prefix, or null if none matches;
     * if several texts share the prefix, the one picked depends on the map's iteration order.
     */
    private static Object labelled(Map<?, ?> drawn, String prefix) {
        return drawn.keySet().stream().filter(text -> text.toString().startsWith(prefix)).map(drawn::get).findFirst().orElse(null);
    }

    @Test
    void gameAccessAnswersFromTheGameState() {
        game.set(player, "s", 12.5);
        game.set(player, "y", 90F);
        Object network = game.make("bcy");
        ((Map<Object, Object>) game.get(network, "players")).put(game.call(player, "aK"), game.make("bdc", 42));
        game.set(player, "a", network);
        ((Object[]) game.get(game.get(player, "bi"), "b"))[3] = game.make("zx", "Diamond Helmet", 100, 363);
        ((Collection<Object>) game.call(player, "bl")).add(game.make("pf", "potion.moveSpeed", 1, 600));
        // The cast works only because the patched game class implements GameAccess.
        GameAccess access = (GameAccess) mc;
        List<String> visited = new ArrayList<>();

        access.alvarix$setSprinting(true);
        // The item made with 100 and 363 is reported as 263 of 363, that is 363 minus 100.
        access.alvarix$visitArmor((slot, name, damage, maxDamage, count) -> visited.add(slot + " " + name + " " + damage + "/" + maxDamage));
        access.alvarix$visitPotionEffects((name, amplifier, ticks) -> visited.add(name + " " + amplifier + " " + ticks));
        access.alvarix$openModuleMenu();

        assertTrue(access.alvarix$hasPlayer());
        assertEquals(12.5, access.alvarix$getPlayerX());
        assertEquals(90F, access.alvarix$getPlayerYaw());
        assertEquals(42, access.alvarix$getPing());
        assertTrue(access.alvarix$isSprinting());
        assertEquals(List.of("3 Diamond Helmet 263/363", "potion.moveSpeed 1 600"), visited);
        assertEquals("AlvarixModuleMenuScreen", game.get(mc, "m").getClass().getName());
        assertTrue(access.alvarix$isScreenOpen());
        assertFalse(access.alvarix$isGameFocused());
        // The shutdown request only clears the "running" field; the test JVM keeps going.
        access.alvarix$requestGracefulShutdown();
        assertEquals(false, game.get(mc, "running"));
    }

    @ParameterizedTest
    @ValueSource(booleans = {true, false})
    void tickKeyAndMouseHooksReachTheRuntime(boolean optimized) {
        // The property is set before the load so the newly built objects see it, and both values
        // must give the same result.
        System.setProperty("alvarix.input.optimizations", Boolean.toString(optimized));
        try {
            load(new NativeGame(dir));
        } finally {
            System.clearProperty("alvarix.input.optimizations");
        }
        // The button is held across the tick so Keystrokes draws its label in the held colour,
        // which hud() reads before the release.
        game.mouse(0, true);
        game.call(mc, "s");
        Object held = labelled(hud(), "LMB ");
        game.mouse(0, false);
        game.key(54, true);
        game.key(54, false);
        game.call(mc, "s");

        assertEquals(HELD, held);
        // Right Shift reaches the runtime through the key hook and the tick hook hands it on: the
        // HUD editor opens.
        assertEquals("AlvarixHudEditorScreen", game.get(mc, "m").getClass().getName());
    }

    @Test
    void reachIsCapturedBeforeAnAttack() {
        // The HUD shows the captured distance with two decimals, here 3.00 blocks.
        game.set(player, "t", 64.0);
        game.set(mc, "s", game.make("auh", game.make("aui", 0.0, 65.62, 3.0), game.make("pk")));

        game.call(mc, "aw");

        assertTrue(hud().containsKey("Reach: 3.00 blocks"));
    }

    @Test
    void hudHookDrawsTheEnabledModules() {
        // The position is rounded down: 12.5 gives 12, 70.0 gives 70 and -3.2 gives -4.
        game.set(player, "s", 12.5);
        game.set(player, "t", 70.0);
        game.set(player, "u", -3.2);
        game.call(mc, "s");

        Map<?, ?> drawn = hud();

        assertTrue(drawn.containsKey("XYZ: 12 / 70 / -4"), drawn.keySet()::toString);
        // Sprinting was never set, so the sprint module reports OFF.
        assertTrue(drawn.containsKey("SPRINT: OFF"));
    }

    @Test
    void guiMouseHookReachesTheRuntime() {
        Object screen = game.make("aya");
        game.call(mc, "a", screen);
        game.mouse(0, true);

        game.call(screen, "k");
        Object held = labelled(hud(), "LMB ");
        // The release is followed by another pass through the screen so the button is not left
        // held.
        game.mouse(0, false);
        game.call(screen, "k");

        assertEquals(HELD, held);
    }

    @Test
    void renderGlobalChecksEntityChunksAndReusesTheFacings() {
        Object world = game.make("bdb");
        game.call(world, "loadChunk", 0, 0);
        // 30 000 008 lies in chunk 1 875 000, which is loaded but outside the world's limit.
        game.call(world, "loadChunk", 1_875_000, 0);
        // The entity at (40, 40) lies in chunk (2, 2), since 40 / 16 is 2.5, and that chunk was
        // never loaded; only the one at (8, 8) in chunk (0, 0) passes.
        Object near = entity(8, 8), far = entity(40, 40), beyondLimit = entity(30_000_008, 8);
        ((List<Object>) game.get(world, "entities")).addAll(List.of(near, far, beyondLimit));
        game.set(mc, "f", world);
        Object renderer = game.make("bfr", mc);

        game.call(renderer, "a", player, null, 0F);
        game.call(renderer, "a", player, 0.0, null, 1, false);
        // The facings are read between the two later calls; assertSame then shows the second call
        // kept the same array.
        Object facings = game.get(renderer, "facings");
        game.call(renderer, "a", player, 0.0, null, 2, false);

        assertEquals(List.of(near), game.get(renderer, "rendered"));
        assertSame(facings, game.get(renderer, "facings"));
        assertEquals(6, ((Object[]) facings).length);
    }

    private Object entity(double x, double z) {
        // Every test entity stands at height 64.
        Object entity = game.make("pk");
        game.set(entity, "s", x);
        game.set(entity, "t", 64.0);
        game.set(entity, "u", z);
        return entity;
    }

    @Test
    void playerRendererGetsTheCosmeticsLayer() {
        Object renderer = game.make("bln", game.make("biu"), false);

        List<?> layers = (List<?>) game.get(renderer, "layers");

        assertEquals("NativeCosmeticsLayer", layers.get(0).getClass().getName());
        // Only checks that the layer renders without throwing.
        game.call(layers.get(0), "a", player, 0F, 0F, 0F, 20F, 0F, 0F, 0.0625F);
    }

    @Test
    void serverListIsReadAndWrittenInTheSharedDirectory() throws Exception {
        Path shared = Files.createDirectories(dir.resolve("shared"));
        Files.writeString(shared.resolve("servers.dat"), "Play,play.example.net\n");
        // The property is set only while the server list is created and saved; the file already
        // holds one entry and the added one must follow it.
        System.setProperty("alvarix.servers.directory", shared.toString());
        try {
            Object servers = game.make("bdf", mc);
            ((List<Object>) game.get(servers, "servers")).add(new String[] {"Local", "localhost"});
            game.call(servers, "b");
        } finally {
            System.clearProperty("alvarix.servers.directory");
        }

        assertEquals(List.of("Play,play.example.net", "Local,localhost"), Files.readAllLines(shared.resolve("servers.dat")));
        // Nothing is written to the game directory itself.
        assertFalse(Files.exists(dir.resolve("servers.dat")));
    }
}
