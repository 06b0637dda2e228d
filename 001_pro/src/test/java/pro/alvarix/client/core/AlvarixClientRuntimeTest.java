package pro.alvarix.client.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pro.alvarix.client.api.GameAccess;
import pro.alvarix.client.api.HudSink;
import pro.alvarix.client.core.event.ClientTickEvent;
import pro.alvarix.client.core.event.EventListeners;
import pro.alvarix.client.core.hud.HudModule;
import pro.alvarix.client.core.module.Module;
import pro.alvarix.client.core.module.ModuleCategory;
import pro.alvarix.client.core.value.NumberValue;

class AlvarixClientRuntimeTest {
    @TempDir
    Path dir;

    /** A game in a world with no screen open; it records what the runtime asks of it. */
    static class TestGame implements GameAccess {
        final List<String> requests = new ArrayList<>();
        public boolean alvarix$hasPlayer() { return true; }
        public double alvarix$getPlayerX() { return 0; }
        public double alvarix$getPlayerY() { return 64; }
        public double alvarix$getPlayerZ() { return 0; }
        public int alvarix$getDebugFps() { return 60; }
        public void alvarix$setSprinting(boolean sprinting) { }
        public void alvarix$openHudEditor() { requests.add("editor"); }
        public void alvarix$openModuleMenu() { requests.add("menu"); }
    }

    static class TextSink implements HudSink {
        final List<String> texts = new ArrayList<>();
        public void alvarix$drawText(String text, int x, int y, int color, boolean shadow) { texts.add(text); }
    }

    static class FailingModule extends Module implements EventListeners.ClientTick {
        FailingModule() { super("failing", "Failing", "Throws on every tick.", ModuleCategory.MISCELLANEOUS, true, 0); }
        public void onClientTick(ClientTickEvent event) { throw new IllegalStateException("broken"); }
    }

    private static Properties read(Path file) throws IOException {
        Properties values = new Properties();
        try (FileInputStream input = new FileInputStream(file.toFile())) {
            values.load(input);
        }
        return values;
    }

    @Test
    void moduleStateKeyAndValuesSurviveARestart() {
        Path file = dir.resolve("modules.properties");
        try (AlvarixClientRuntime runtime = new AlvarixClientRuntime(file)) {
            runtime.module("clock").setEnabled(true);
            runtime.module("fps-display").setKeyCode(33);
            ((HudModule) runtime.module("fps-display")).scaleValue().set(1.5);
        }
        try (AlvarixClientRuntime restored = new AlvarixClientRuntime(file)) {
            assertTrue(restored.module("clock").enabled());
            assertEquals(33, restored.module("fps-display").keyCode());
            assertEquals(1.5, ((HudModule) restored.module("fps-display")).scaleValue().get());
        }
    }

    @Test
    void unreadableFileIsReportedAndDefaultsStand() throws IOException {
        Path file = dir.resolve("modules.properties");
        Files.writeString(file, "module.fps-display.enabled=false\nbroken=\\u12\n");
        List<LogRecord> records = new ArrayList<>();
        Handler handler = new Handler() {
            public void publish(LogRecord record) { records.add(record); }
            public void flush() { }
            public void close() { }
        };
        Logger logger = Logger.getLogger("AlvarixClient");
        logger.addHandler(handler);
        try (AlvarixClientRuntime runtime = new AlvarixClientRuntime(file)) {
            assertTrue(runtime.module("fps-display").enabled());
            assertTrue(records.stream().anyMatch(r -> r.getLevel() == Level.WARNING
                    && r.getMessage().contains(file.toString())));
        } finally {
            logger.removeHandler(handler);
        }
    }

    @Test
    void boundKeyTogglesItsModuleWhileShortcutsOpenTheScreens() {
        TestGame game = new TestGame();
        try (AlvarixClientRuntime runtime = new AlvarixClientRuntime(dir.resolve("modules.properties"))) {
            Module clock = runtime.module("clock");
            clock.setKeyCode(54);
            runtime.module("fps-display").setKeyCode(157);
            runtime.module("ping-display").setKeyCode(34);
            for (int key : new int[] {54, 157, 34}) {
                runtime.captureKeyInput(game, key, true, 0L);
                runtime.captureKeyInput(game, key, false, 0L);
            }
            runtime.onClientTick(game);
            assertEquals(List.of("editor", "menu"), game.requests);
            assertFalse(clock.enabled());
            assertTrue(runtime.module("fps-display").enabled());
            assertFalse(runtime.module("ping-display").enabled());
        }
    }

    @Test
    void hudRenderDrawsEnabledModulesOnly() {
        try (AlvarixClientRuntime runtime = new AlvarixClientRuntime(dir.resolve("modules.properties"))) {
            TextSink sink = new TextSink();
            runtime.onHudRender(sink, new TestGame(), 854, 480, 0F);
            assertTrue(sink.texts.contains("Ping: -- ms"));
            assertFalse(sink.texts.contains("00:00:00"));
            runtime.module("ping-display").setEnabled(false);
            runtime.module("clock").setEnabled(true);
            sink.texts.clear();
            runtime.onHudRender(sink, new TestGame(), 854, 480, 0F);
            assertFalse(sink.texts.contains("Ping: -- ms"));
            assertTrue(sink.texts.contains("00:00:00"));
        }
    }

    @Test
    void failingListenerIsDisabledAndThatIsSaved() throws IOException {
        Path file = dir.resolve("modules.properties");
        try (AlvarixClientRuntime runtime = new AlvarixClientRuntime(file, new FailingModule())) {
            runtime.onClientTick(new TestGame());
            assertFalse(runtime.module("failing").enabled());
            assertTrue(runtime.module("ping-display").enabled());
            assertTrue(runtime.flushConfiguration(5, TimeUnit.SECONDS));
            assertEquals("false", read(file).getProperty("module.failing.enabled"));
        }
    }

    @Test
    void menuPreferencesKeepFavouritesAndRecentChanges() throws IOException {
        Path prefs = dir.resolve("ui-preferences.properties");
        Files.writeString(prefs, "favorites=clock,fps-display/scale\n");
        try (AlvarixClientRuntime runtime = new AlvarixClientRuntime(dir.resolve("modules.properties"))) {
            runtime.hudEditor().select((HudModule) runtime.module("clock"));
            assertTrue(runtime.hudEditorKeyPressed(57));
            assertTrue(runtime.module("clock").enabled());
        }
        Properties saved = read(prefs);
        assertEquals("clock,fps-display/scale", saved.getProperty("favorites"));
        assertEquals("clock/enabled", saved.getProperty("recent"));
    }

    @Test
    void editorToolbarNavigatesToTheMenuOnlyFromItsButton() {
        try (AlvarixClientRuntime runtime = new AlvarixClientRuntime(dir.resolve("modules.properties"))) {
            runtime.renderHudEditor(new TextSink(), new TestGame(), 427, 240, 0, 0);
            assertTrue(runtime.hudEditorMousePressed(400, 10, 0));
            assertEquals(0, runtime.menu().consumeNavigation());
            assertTrue(runtime.hudEditorMousePressed(300, 10, 0));
            assertEquals(2, runtime.menu().consumeNavigation());
        }
    }
}
