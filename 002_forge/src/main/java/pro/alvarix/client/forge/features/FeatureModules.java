/*
 * Collects feature modules into one array: the four grouped factories first, then three single
 * modules, in a fixed order. tick forwards to the tick methods of four classes.
 */
package pro.alvarix.client.forge.features;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pro.alvarix.client.core.module.Module;

public final class FeatureModules {
    private FeatureModules() {}

    public static Module[] create() {
        List<Module> modules = new ArrayList<Module>();
        Collections.addAll(modules, CameraModules.create());
        Collections.addAll(modules, PlayerVisualModules.create());
        Collections.addAll(modules, OverlayModules.create());
        Collections.addAll(modules, UtilityModules.create());
        modules.add(new GuiScaleModule());
        modules.add(new SkinLayersModule());
        modules.add(new BlockHitSoundModule());
        return modules.toArray(new Module[modules.size()]);
    }

    public static void tick() {
        PlayerVisualModules.tick();
        UtilityModules.tick();
        SkinLayersModule.tick();
        HologramTextCache.tick();
    }
}
