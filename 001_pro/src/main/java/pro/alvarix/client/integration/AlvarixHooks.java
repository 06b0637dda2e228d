/*
 * Static entry points that game code calls for ticks, rendering, input, reach and the HUD editor
 * and module menu screens. Each call goes to the single AlvarixClientRuntime that initialize
 * creates. Before initialize, or if initialize was never called, every hook does nothing, the
 * getters return null and the boolean hooks return false. initialize also starts the local control
 * server. onClientTick takes that server's pending requests and turns them into game calls. Tick,
 * HUD render and input capture run only when runtime hooks are enabled. The HUD editor, module
 * menu and reach hooks depend only on the runtime existing.
 */
package pro.alvarix.client.integration;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.logging.Logger;

import pro.alvarix.client.api.GameAccess;
import pro.alvarix.client.api.HudSink;
import pro.alvarix.client.core.AlvarixClientRuntime;
import pro.alvarix.client.core.hud.HudEditorController;
import pro.alvarix.client.core.module.Module;
import pro.alvarix.client.core.module.ModuleMenuController;
import pro.alvarix.client.cosmetics.AlvarixCosmeticsRuntime;
import pro.alvarix.client.performance.BenchmarkComponentSettings;
import pro.alvarix.client.performance.InputTelemetry;

public final class AlvarixHooks {
    private static final Logger LOGGER = Logger.getLogger("AlvarixClient");
    /**
     * Both flags are read once when the class loads, so later changes to the system property have
     * no effect.
     */
    private static final boolean DEVELOPMENT_BENCHMARK = Boolean.getBoolean("alvarix.development.benchmark");
    private static final boolean RUNTIME_HOOKS = BenchmarkComponentSettings.runtimeHooksEnabled();
    /**
     * These fields are written inside the synchronized initialize and read by the hooks without
     * locking. Each hook copies the field into a local first, so the null check and the call use
     * the same value.
     */
    private static AlvarixClientRuntime runtime;
    private static AlvarixControlServer control;

    private AlvarixHooks() {
    }

    public static Module module(String id) {
        return runtime == null ? null : runtime.module(id);
    }

    public static ModuleMenuController menu() {
        return runtime == null ? null : runtime.menu();
    }

    public static HudEditorController hudEditor() {
        return runtime == null ? null : runtime.hudEditor();
    }

    public static synchronized void initialize(File gameDirectory) {
        initialize(gameDirectory, new Module[0]);
    }

    public static synchronized void initialize(File gameDirectory, Module... platformModules) {
        // Later calls do nothing, so the platform modules from the first call stay in use.
        if (runtime != null) {
            return;
        }
        // A missing or blank alvarix.client.config falls back to alvarix-client/modules.properties
        // under the game directory.
        String override = System.getProperty("alvarix.client.config");
        Path configuration = override == null || override.trim().isEmpty()
                ? gameDirectory.toPath().resolve("alvarix-client").resolve("modules.properties")
                : Paths.get(override);
        runtime = new AlvarixClientRuntime(configuration, platformModules);
        if (BenchmarkComponentSettings.cosmeticsEnabled()) {
            AlvarixCosmeticsRuntime.loadFromProperty();
        }
        // Any failure here is logged and initialization goes on without the control endpoint.
        // control then stays null, and onClientTick skips the control handling.
        try {
            control = AlvarixControlServer.start(gameDirectory.toPath());
            LOGGER.info("Alvarix local development control endpoint ready");
        } catch (Exception failure) {
            LOGGER.warning("Alvarix local development control endpoint unavailable: " + failure.getMessage());
        }
        // At JVM exit the control server is closed first, which removes its endpoint file, and
        // then the runtime is closed.
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            @Override
            public void run() {
                AlvarixControlServer activeControl = control;
                if (activeControl != null) {
                    activeControl.close();
                }
                AlvarixClientRuntime active = runtime;
                if (active != null) {
                    active.close();
                }
            }
        }, "Alvarix-Shutdown"));
        LOGGER.info("Alvarix Client Native core loaded");
    }

    public static void onClientTick(GameAccess game) {
        AlvarixControlServer activeControl = control;
        // A shutdown request ends this tick at once, so benchmark handling and the runtime tick
        // are skipped.
        if (activeControl != null && activeControl.consumeShutdownRequest()) {
            LOGGER.info("Alvarix local control requested Minecraft graceful shutdown");
            game.alvarix$requestGracefulShutdown();
            return;
        }
        if (DEVELOPMENT_BENCHMARK && activeControl != null) {
            // A duration of 0 means no benchmark was requested since the last tick.
            int duration = activeControl.consumeBenchmarkDurationSeconds();
            if (duration > 0) {
                game.alvarix$requestDevelopmentBenchmark(duration);
            }
            if (activeControl.consumeBenchmarkStartRequest()) {
                game.alvarix$requestDevelopmentBenchmarkStart();
            }
            game.alvarix$benchmarkTick();
        }
        AlvarixClientRuntime active = runtime;
        if (RUNTIME_HOOKS && active != null) {
            active.onClientTick(game);
        }
    }

    public static void onHudRender(HudSink hud, GameAccess game, int width, int height, float partialTicks) {
        AlvarixClientRuntime active = runtime;
        if (RUNTIME_HOOKS && active != null) {
            active.onHudRender(hud, game, width, height, partialTicks);
        }
    }

    public static void onKeyInput(GameAccess game, int keyCode, boolean pressed) {
        AlvarixClientRuntime active = runtime;
        if (RUNTIME_HOOKS && active != null) {
            // The untimed hook passes 0 as the start time, while the timed variant passes the
            // InputTelemetry start time.
            active.captureKeyInput(game, keyCode, pressed, 0L);
        }
    }

    public static void onKeyInputTimed(GameAccess game, int keyCode, boolean pressed, long deviceEventNanos) {
        AlvarixClientRuntime active = runtime;
        if (!RUNTIME_HOOKS || active == null) {
            return;
        }
        // Only key codes 1 to 511 are captured and measured. Zero, negative and larger codes are
        // dropped before any telemetry starts.
        if (keyCode <= 0 || keyCode > 511) {
            return;
        }
        long started = InputTelemetry.beginHook();
        long allocated = InputTelemetry.allocatedBytes();
        try {
            active.captureKeyInput(game, keyCode, pressed, started);
        } finally {
            InputTelemetry.endHook(0, deviceEventNanos, started, allocated);
        }
    }

    public static void onMouseInput(GameAccess game, int button, boolean pressed) {
        AlvarixClientRuntime active = runtime;
        // Negative button indices are ignored.
        if (RUNTIME_HOOKS && active != null && button >= 0) {
            active.captureMouseInput(game, button, pressed, 0L);
        }
    }

    public static void onMouseInputTimed(GameAccess game, int button, boolean pressed, long deviceEventNanos) {
        AlvarixClientRuntime active = runtime;
        if (!RUNTIME_HOOKS || active == null || button < 0) {
            return;
        }
        long started = InputTelemetry.beginHook();
        long allocated = InputTelemetry.allocatedBytes();
        try {
            // The button is recorded in telemetry before the runtime handles it, using the same
            // start time for both.
            InputTelemetry.noteMouseButton(button, pressed, deviceEventNanos, started);
            active.captureMouseInput(game, button, pressed, started);
        } finally {
            InputTelemetry.endHook(1, deviceEventNanos, started, allocated);
        }
    }

    /**
     * Unlike the input capture hooks, the HUD editor hooks below do not check the runtime-hooks
     * flag.
     */
    public static void onHudEditorKeyState(int keyCode, boolean pressed) {
        AlvarixClientRuntime active = runtime;
        if (active != null) {
            active.synchronizeHudEditorKeyState(keyCode, pressed);
        }
    }

    public static void onHudEditorMouseState(int button, boolean pressed) {
        AlvarixClientRuntime active = runtime;
        if (active != null && button >= 0) {
            active.synchronizeHudEditorMouseState(button, pressed);
        }
    }

    public static void onReach(double distance) {
        AlvarixClientRuntime active = runtime;
        if (active != null) {
            active.onReach(distance);
        }
    }

    public static void onHudEditorRender(HudSink hud, GameAccess game, int width, int height, int mouseX, int mouseY) {
        AlvarixClientRuntime active = runtime;
        if (active != null) {
            active.renderHudEditor(hud, game, width, height, mouseX, mouseY);
        }
    }

    /**
     * Returns false before initialize, so the caller handles the click itself.
     */
    public static boolean onHudEditorMousePressed(int x, int y, int button) {
        AlvarixClientRuntime active = runtime;
        return active != null && active.hudEditorMousePressed(x, y, button);
    }

    public static void onHudEditorMouseDragged(int x, int y) {
        AlvarixClientRuntime active = runtime;
        if (active != null) {
            active.hudEditorMouseDragged(x, y);
        }
    }

    public static void onHudEditorMouseReleased(int x, int y, int button) {
        AlvarixClientRuntime active = runtime;
        if (active != null) {
            active.hudEditorMouseReleased(x, y, button);
        }
    }

    public static void onHudEditorMouseWheel(int delta) {
        AlvarixClientRuntime active = runtime;
        if (active != null) {
            active.hudEditorMouseWheel(delta);
        }
    }

    public static boolean onHudEditorKeyPressed(int keyCode) {
        AlvarixClientRuntime active = runtime;
        return active != null && active.hudEditorKeyPressed(keyCode);
    }

    public static void onModuleMenuRender(HudSink hud, int width, int height, int mouseX, int mouseY) {
        AlvarixClientRuntime active = runtime;
        if (active != null) {
            active.renderModuleMenu(hud, width, height, mouseX, mouseY);
        }
    }

    /**
     * Returns false when there is no runtime, the same as when the menu does not take the press.
     */
    public static boolean onModuleMenuMousePressed(int x, int y, int button) {
        AlvarixClientRuntime active = runtime;
        return active != null && active.moduleMenuMousePressed(x, y, button);
    }

    public static void onModuleMenuMouseDragged(int x, int y) {
        AlvarixClientRuntime active = runtime;
        if (active != null) {
            active.moduleMenuMouseDragged(x, y);
        }
    }

    public static void onModuleMenuMouseReleased(int button) {
        AlvarixClientRuntime active = runtime;
        if (active != null) {
            active.moduleMenuMouseReleased(button);
        }
    }

    public static void onModuleMenuMouseWheel(int delta) {
        AlvarixClientRuntime active = runtime;
        if (active != null) {
            active.moduleMenuMouseWheel(delta);
        }
    }

    public static boolean onModuleMenuKeyPressed(char character, int keyCode) {
        AlvarixClientRuntime active = runtime;
        return active != null && active.moduleMenuKeyPressed(character, keyCode);
    }
}
