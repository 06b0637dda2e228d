/*
 * Central client runtime that the platform layer calls on ticks, renders and input. The
 * constructor wires the configuration store, event bus, modules (built-in first, then platform
 * ones), the HUD manager, the module menu and the HUD editor. Key and mouse capture update the
 * held state and drop events that repeat the current state. The rest are buffered when input
 * optimizations are on and sent out at the start of the next onClientTick; otherwise they are
 * dispatched at once. The runtime is also the failure and configuration-error handler for its own
 * components, and close releases state, stores and telemetry.
 */
package pro.alvarix.client.core;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import pro.alvarix.client.api.GameAccess;
import pro.alvarix.client.api.HudSink;
import pro.alvarix.client.core.config.ConfigurationErrorHandler;
import pro.alvarix.client.core.config.ConfigurationStore;
import pro.alvarix.client.core.event.EventBus;
import pro.alvarix.client.core.event.EventFailureHandler;
import pro.alvarix.client.core.hud.HudEditorController;
import pro.alvarix.client.core.hud.HudManager;
import pro.alvarix.client.core.input.ClickTracker;
import pro.alvarix.client.core.input.InputEventBuffer;
import pro.alvarix.client.core.input.InputSettings;
import pro.alvarix.client.core.input.KeyState;
import pro.alvarix.client.core.input.MouseState;
import pro.alvarix.client.core.module.MenuPreferences;
import pro.alvarix.client.core.module.Module;
import pro.alvarix.client.core.module.ModuleFailureHandler;
import pro.alvarix.client.core.module.ModuleManager;
import pro.alvarix.client.core.module.ModuleMenuController;
import pro.alvarix.client.modules.BuiltinModuleRegistrar;
import pro.alvarix.client.modules.ReachDisplayModule;
import pro.alvarix.client.performance.BenchmarkComponentSettings;
import pro.alvarix.client.performance.InputTelemetry;
import pro.alvarix.client.performance.PerformanceTelemetry;

public final class AlvarixClientRuntime implements AutoCloseable, EventFailureHandler,
        ModuleFailureHandler, ConfigurationErrorHandler {

    private static final Logger LOGGER = Logger.getLogger("AlvarixClient");
    // Settings are read once per JVM.
    private static final boolean TELEMETRY_ENABLED = PerformanceTelemetry.enabled();
    private static final boolean INPUT_OPTIMIZATIONS = InputSettings.optimizationsEnabled();
    private static final boolean INPUT_TELEMETRY_ENABLED = InputTelemetry.enabled();
    private static final boolean HUD_ENABLED = BenchmarkComponentSettings.hudEnabled();
    private static final boolean USER_INTERFACES_ENABLED =
            BenchmarkComponentSettings.userInterfacesEnabled();
    /**
     * Held key and mouse state is shared with the built-in modules, which receive the same
     * instances at construction.
     */
    private final KeyState keyState = new KeyState();
    private final MouseState mouseState = new MouseState();
    private final ClickTracker clickTracker = new ClickTracker();
    /**
     * Filled by the capture methods, then emptied by drainCapturedInput on every tick and by
     * close.
     */
    private final InputEventBuffer inputEvents = new InputEventBuffer();
    private final ConfigurationStore configurationStore;
    private final EventBus eventBus;
    private final ModuleManager moduleManager;
    private final HudManager hudManager;
    private final HudEditorController hudEditor;
    private final ModuleMenuController moduleMenu;
    private final MenuPreferences menuPreferences;
    /**
     * Looked up by id once at construction; clickTrackingEnabled reads both on every tick and on
     * every pressed click.
     */
    private final Module cpsCounter;
    private final Module keystrokes;

    public AlvarixClientRuntime(Path configurationPath) {
        this(configurationPath, new Module[0]);
    }

    /**
     * Built-in modules always come first in the combined array. The HUD manager and menu take the
     * list from the module manager, so it must exist before them.
     */
    public AlvarixClientRuntime(Path configurationPath, Module... platformModules) {
        configurationStore = new ConfigurationStore(configurationPath, this);
        eventBus = new EventBus(this);
        final Module[] builtins = BuiltinModuleRegistrar.create(keyState, mouseState,
                clickTracker);
        // copyOf pads the built-ins with empty slots that arraycopy then fills; 5 built-ins plus 2
        // platform modules put the platform ones at indexes 5 and 6.
        final Module[] combined = Arrays.copyOf(builtins,
                builtins.length + platformModules.length);
        System.arraycopy(platformModules, 0, combined, builtins.length, platformModules.length);
        moduleManager = new ModuleManager(eventBus, configurationStore, this, combined);
        hudManager = new HudManager(moduleManager.modules(), this);
        // The HUD manager is notified of module state changes.
        moduleManager.setStateListener(hudManager);
        // Kept beside the configuration file, e.g. dir/alvarix.properties gives
        // dir/ui-preferences.properties.
        menuPreferences = new MenuPreferences(
                configurationPath.resolveSibling("ui-preferences.properties"), this);
        moduleMenu = new ModuleMenuController(moduleManager.modules(), menuPreferences);
        // The editor receives the module menu controller.
        hudEditor = new HudEditorController(hudManager, moduleMenu);
        cpsCounter = moduleManager.module("cps-counter");
        keystrokes = moduleManager.module("keystrokes");
    }

    public List<Module> modules() {
        return moduleManager.modules();
    }

    public Module module(String id) {
        return moduleManager.module(id);
    }

    public ModuleMenuController menu() {
        return moduleMenu;
    }

    public HudEditorController hudEditor() {
        return hudEditor;
    }

    /**
     * Order per tick: buffered input is dispatched first, then focus and click bookkeeping run,
     * and the tick event is posted last, so listeners see this tick's input.
     */
    public void onClientTick(GameAccess game) {
        if (INPUT_TELEMETRY_ENABLED) {
            InputTelemetry.onClientTick();
        }
        // Dispatch the input buffered since the previous tick.
        drainCapturedInput(game);
        // Without focus all held keys and buttons are forgotten, so nothing counts as held while
        // the window lacks focus.
        if (!game.alvarix$isGameFocused()) {
            keyState.clear();
            mouseState.clear();
        }
        if (TELEMETRY_ENABLED) {
            // Gameplay is active while the player is in a world with no screen open.
            PerformanceTelemetry.setGameplayActive(
                    game.alvarix$hasPlayer() && !game.alvarix$isScreenOpen());
        }
        // The click tracker only advances while the CPS counter or keystrokes module is enabled.
        if (clickTrackingEnabled()) {
            clickTracker.tick(System.nanoTime());
        }
        eventBus.postClientTick(game);
    }

    public void onHudRender(HudSink hud, GameAccess game, int width, int height,
                            float partialTicks) {
        // With the HUD disabled for the JVM, neither HUD elements nor render listeners run.
        if (!HUD_ENABLED) {
            return;
        }
        // Without telemetry, rendering skips the begin and end section calls.
        if (!TELEMETRY_ENABLED) {
            hudManager.renderActive(hud, game, width, height);
            eventBus.postHudRender(hud, game, width, height, partialTicks);
            return;
        }
        // The finally block closes the timed section even when a renderer throws.
        final long started = PerformanceTelemetry.beginSection();
        try {
            hudManager.renderActive(hud, game, width, height);
            eventBus.postHudRender(hud, game, width, height, partialTicks);
        } finally {
            PerformanceTelemetry.endSection(PerformanceTelemetry.HUD, started);
        }
    }

    public void onHudRender(HudSink hud, GameAccess game) {
        // Convenience form with a fixed 320 by 240 area and zero partial ticks.
        onHudRender(hud, game, 320, 240, 0.0F);
    }

    public void onKeyInput(GameAccess game, int keyCode, boolean pressed) {
        // A capture time of 0 marks the event as having no capture timestamp.
        captureKeyInput(game, keyCode, pressed, 0L);
    }

    public void captureKeyInput(GameAccess game, int keyCode, boolean pressed,
                                long capturedNanos) {
        // update reports only a change of state; a press while already pressed, or a release while
        // released, is dropped here.
        final boolean edge = keyState.update(keyCode, pressed);
        if (!edge) {
            return;
        }
        if (INPUT_OPTIMIZATIONS) {
            // When the buffer refuses the event, an overflow is counted and the event falls
            // through to immediate dispatch, so it still reaches listeners.
            if (inputEvents.offer(InputEventBuffer.KEYBOARD, keyCode, pressed, capturedNanos)) {
                return;
            }
            if (INPUT_TELEMETRY_ENABLED) {
                InputTelemetry.onBufferOverflow();
            }
        }
        dispatchInput(game, InputEventBuffer.KEYBOARD, keyCode, pressed, capturedNanos);
    }

    public void onKeyInput(int keyCode, boolean pressed) {
        // With EMPTY_GAME the right shift and right control shortcuts call no-op defaults and open
        // nothing.
        onKeyInput(EMPTY_GAME, keyCode, pressed);
    }

    /** Updates held key state from the HUD editor; only the telemetry snapshot shortcuts run. */
    public void synchronizeHudEditorKeyState(int keyCode, boolean pressed) {
        // Only fresh presses go on; releases and repeats just update the held state.
        if (!keyState.update(keyCode, pressed) || !pressed) {
            return;
        }
        // F8 snapshots input telemetry, F9 snapshots performance telemetry.
        if (INPUT_TELEMETRY_ENABLED && keyCode == KeyState.KEY_F8) {
            // F8 works only while input telemetry is on; it then also snapshots performance
            // telemetry if that is on.
            if (TELEMETRY_ENABLED) {
                PerformanceTelemetry.snapshot();
            }
            InputTelemetry.snapshot();
        } else if (TELEMETRY_ENABLED && keyCode == KeyState.KEY_F9) {
            PerformanceTelemetry.snapshot();
        }
    }

    public void onMouseInput(GameAccess game, int button, boolean pressed) {
        captureMouseInput(game, button, pressed, 0L);
    }

    public void captureMouseInput(GameAccess game, int button, boolean pressed,
                                  long capturedNanos) {
        // Unchanged mouse state is dropped before any click is recorded.
        final boolean edge = mouseState.update(button, pressed);
        if (!edge) {
            return;
        }
        // Clicks are recorded at capture time, not when the buffer is drained.
        if (pressed && clickTrackingEnabled() && !game.alvarix$isScreenOpen()) {
            // A zero capture time is replaced by the current time, so clicks always get a
            // timestamp.
            clickTracker.record(button, capturedNanos == 0L ? System.nanoTime() : capturedNanos);
        }
        if (INPUT_OPTIMIZATIONS) {
            if (inputEvents.offer(InputEventBuffer.MOUSE, button, pressed, capturedNanos)) {
                return;
            }
            if (INPUT_TELEMETRY_ENABLED) {
                InputTelemetry.onBufferOverflow();
            }
        }
        dispatchInput(game, InputEventBuffer.MOUSE, button, pressed, capturedNanos);
    }

    /** Updates held mouse state from the HUD editor without dispatching the input. */
    public void synchronizeHudEditorMouseState(int button, boolean pressed) {
        // The change result is ignored: no click is recorded and nothing is buffered or
        // dispatched.
        mouseState.update(button, pressed);
    }

    public void onReach(double distance) {
        // The distance is recorded only if the "reach-display" id resolves to a
        // ReachDisplayModule; anything else, null included, fails the instanceof and the value is
        // ignored.
        if (moduleManager.module("reach-display") instanceof ReachDisplayModule reach) {
            reach.record(distance);
        }
    }

    public void renderHudEditor(HudSink hud, GameAccess game, int width, int height,
                                int mouseX, int mouseY) {
        hudEditor.render(hud, game, width, height, mouseX, mouseY);
    }

    public boolean hudEditorMousePressed(int x, int y, int button) {
        // The boolean is the editor's own answer, passed back to the platform unchanged.
        return hudEditor.mousePressed(x, y, button);
    }

    public void hudEditorMouseDragged(int x, int y) {
        hudEditor.mouseDragged(x, y);
    }

    public void hudEditorMouseReleased(int x, int y, int button) {
        hudEditor.mouseReleased(x, y, button);
    }

    public void hudEditorMouseWheel(int delta) {
        hudEditor.mouseWheel(delta);
    }

    public boolean hudEditorKeyPressed(int keyCode) {
        return hudEditor.keyPressed(keyCode);
    }

    public void renderModuleMenu(HudSink hud, int width, int height, int mouseX, int mouseY) {
        moduleMenu.render(hud, width, height, mouseX, mouseY);
    }

    public boolean moduleMenuMousePressed(int x, int y, int button) {
        return moduleMenu.mousePressed(x, y, button);
    }

    public void moduleMenuMouseDragged(int x, int y) {
        moduleMenu.mouseDragged(x, y);
    }

    public void moduleMenuMouseReleased(int button) {
        moduleMenu.mouseReleased(button);
    }

    public void moduleMenuMouseWheel(int delta) {
        moduleMenu.mouseWheel(delta);
    }

    public boolean moduleMenuKeyPressed(char character, int keyCode) {
        return moduleMenu.keyPressed(character, keyCode);
    }

    public boolean flushConfiguration(long timeout, TimeUnit unit) {
        // Returns what the configuration store reports for the flush within the timeout.
        return configurationStore.flush(timeout, unit);
    }

    @Override
    public void onListenerFailure(Object listener, Throwable failure) {
        LOGGER.log(Level.SEVERE,
                "Disabled failing Alvarix listener: " + listener.getClass().getName(), failure);
        if (listener instanceof Module && ((Module) listener).enabled()) {
            ((Module) listener).setEnabled(false);
        }
    }

    @Override
    public void onModuleFailure(Module module, Throwable failure) {
        LOGGER.log(Level.SEVERE, "Alvarix module lifecycle failed: " + module.id(), failure);
    }

    @Override
    public void onConfigurationError(Path path, Throwable failure) {
        LOGGER.log(Level.WARNING,
                "Could not read or persist Alvarix configuration at " + path, failure);
    }

    @Override
    public void close() {
        keyState.clear();
        mouseState.clear();
        inputEvents.clear();
        configurationStore.close();
        menuPreferences.close();
        if (TELEMETRY_ENABLED) {
            PerformanceTelemetry.close();
        }
        if (INPUT_TELEMETRY_ENABLED) {
            InputTelemetry.close();
        }
    }

    private boolean clickTrackingEnabled() {
        return cpsCounter.enabled() || keystrokes.enabled();
    }

    /**
     * The finally block empties the buffer even if a dispatch throws, so the same events are not
     * replayed on the next tick.
     */
    private void drainCapturedInput(GameAccess game) {
        final int count = inputEvents.size();
        try {
            for (int index = 0; index < count; index++) {
                dispatchInput(game, inputEvents.device(index), inputEvents.code(index),
                        inputEvents.pressed(index), inputEvents.capturedNanos(index));
            }
        } finally {
            inputEvents.clear();
        }
    }

    /**
     * Presses of F8 and F9 are left out of timing, since they take the snapshots; their releases
     * and all mouse events are still timed.
     */
    private void dispatchInput(GameAccess game, int device, int code, boolean pressed,
                               long capturedNanos) {
        // Snapshot key presses are not profiled.
        final boolean profile = INPUT_TELEMETRY_ENABLED
                && (device != InputEventBuffer.KEYBOARD || !pressed
                || (code != KeyState.KEY_F8
                && code != KeyState.KEY_F9));
        // Zero stands in when not profiling; endDispatch is called only when profile is true.
        final long started = profile ? InputTelemetry.beginDispatch() : 0L;
        final long allocated = profile ? InputTelemetry.allocatedBytes() : 0L;
        try {
            if (device == InputEventBuffer.KEYBOARD) {
                processKeyInput(game, code, pressed);
            } else {
                processMouseInput(code, pressed);
            }
        } finally {
            if (profile) {
                InputTelemetry.endDispatch(capturedNanos, started, allocated);
            }
        }
    }

    /**
     * The first matching branch wins. With input telemetry off, an F8 press falls through the
     * chain and ends up in the module manager's key handling.
     */
    private void processKeyInput(GameAccess game, int keyCode, boolean pressed) {
        if (pressed && INPUT_TELEMETRY_ENABLED && keyCode == KeyState.KEY_F8) {
            if (TELEMETRY_ENABLED) {
                PerformanceTelemetry.snapshot();
            }
            InputTelemetry.snapshot();
        } else if (pressed && TELEMETRY_ENABLED && keyCode == KeyState.KEY_F9) {
            PerformanceTelemetry.snapshot();
        } else if (pressed && USER_INTERFACES_ENABLED && keyCode == KeyState.KEY_RIGHT_SHIFT) {
            // Right shift opens the HUD editor.
            game.alvarix$openHudEditor();
        } else if (pressed && USER_INTERFACES_ENABLED && keyCode == KeyState.KEY_RIGHT_CONTROL) {
            // Right control opens the module menu.
            game.alvarix$openModuleMenu();
        } else if (pressed) {
            // Presses of keys not taken by a shortcut above go to the module manager.
            moduleManager.onKeyPressed(keyCode);
        }
        // Every key event reaches the event bus, whether it was a press or a release and whether
        // or not a shortcut ran.
        eventBus.postKeyInput(keyCode, pressed, true);
    }

    private void processMouseInput(int button, boolean pressed) {
        // Mouse events have no shortcuts and go straight to the event bus.
        eventBus.postMouseInput(button, pressed, true);
    }

    /**
     * Placeholder game with no player: positions and FPS are zero, sprinting is ignored, and every
     * other call uses the interface defaults.
     */
    private static final GameAccess EMPTY_GAME = new GameAccess() {
        @Override
        public boolean alvarix$hasPlayer() {
            return false;
        }

        @Override
        public double alvarix$getPlayerX() {
            return 0.0D;
        }

        @Override
        public double alvarix$getPlayerY() {
            return 0.0D;
        }

        @Override
        public double alvarix$getPlayerZ() {
            return 0.0D;
        }

        @Override
        public int alvarix$getDebugFps() {
            return 0;
        }

        @Override
        public void alvarix$setSprinting(boolean sprinting) {
        }
    };
}
