/*
 * Builds the fixed list of thirteen built-in modules, handing the shared input trackers to the
 * modules that read them. The KeyState instance goes to both the sprint and keystroke modules, and
 * one ClickTracker feeds both CPS counters.
 */
package pro.alvarix.client.modules;

import pro.alvarix.client.core.input.ClickTracker;
import pro.alvarix.client.core.input.KeyState;
import pro.alvarix.client.core.input.MouseState;
import pro.alvarix.client.core.module.Module;

public final class BuiltinModuleRegistrar {
    /**
     * Private so the class is used only through create.
     */
    private BuiltinModuleRegistrar() { }
    public static Module[] create(KeyState keys, MouseState mouse, ClickTracker clicks) {
        return new Module[]{new ToggleSprintModule(keys), new ToggleSneakModule(), new FpsDisplayModule(),
                new CoordinatesModule(), new CpsCounterModule(clicks), new KeystrokesModule(keys, mouse, clicks),
                new PingDisplayModule(), new ArmorStatusModule(), new PotionEffectsModule(), new DirectionModule(),
                new MemoryUsageModule(), new ClockModule(), new ReachDisplayModule()};
    }
}
