/*
 * Declares a VISUAL module, enabled by default, whose only setting is the camera-height transition
 * time when sneaking. It ranges from 40 to 250 ms in steps of 10, with a default of 120.
 */
package pro.alvarix.client.forge.visual;

import pro.alvarix.client.core.module.Module;
import pro.alvarix.client.core.module.ModuleCategory;
import pro.alvarix.client.core.value.NumberValue;

/** Soft Shift: visual-only smoothing of the camera height when sneaking. */
public final class SoftShiftModule extends Module {
    public final NumberValue duration = registerValue(
            new NumberValue("sneak-duration", "Transition (ms)", 120, 40, 250, 10));

    public SoftShiftModule() {
        super("soft-shift", "Soft Shift",
                "Suaviza la altura de la cámara al agacharse y levantarse. "
                        + "El agachado real y el raycast siguen siendo inmediatos.",
                ModuleCategory.VISUAL, true, 0);
    }
}
