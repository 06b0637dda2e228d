/*
 * Holds the FOV Changer settings: a fixed FOV from 30 to 110 in steps of 1, which starts at the
 * value passed in, and a FIXED or DYNAMIC behaviour that defaults to FIXED. ForgeVisualModules
 * reads both public fields.
 */
package pro.alvarix.client.forge.visual;

import pro.alvarix.client.core.module.Module;
import pro.alvarix.client.core.module.ModuleCategory;
import pro.alvarix.client.core.value.ModeValue;
import pro.alvarix.client.core.value.NumberValue;

public final class FovChangerModule extends Module {
    public final NumberValue fov; public final ModeValue behavior;
    public FovChangerModule(double initialFov) {
        super("fov-changer", "FOV Changer", "FOV base con modo fijo o respuesta dinámica original al correr, usar arco y recibir efectos. Conserva el zoom.", ModuleCategory.VISUAL, true, 0);
        fov = registerValue(new NumberValue("fixed-fov", "Fixed FOV", initialFov, 30D, 110D, 1D));
        behavior = registerValue(new ModeValue("behavior", "FOV behavior", "FIXED", "FIXED", "DYNAMIC"));
    }
}
