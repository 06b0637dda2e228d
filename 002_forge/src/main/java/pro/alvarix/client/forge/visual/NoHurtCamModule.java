/*
 * A module with no settings; ForgeVisualModules.suppressHurtCamera uses only its enabled state to
 * decide whether the camera shake from damage is removed.
 */
package pro.alvarix.client.forge.visual;

import pro.alvarix.client.core.module.Module;
import pro.alvarix.client.core.module.ModuleCategory;

public final class NoHurtCamModule extends Module {
    public NoHurtCamModule() {
        super("no-hurt-cam", "No Hurt Cam", "Elimina la sacudida de cámara al recibir daño. No modifica daño, knockback ni la animación de la mano.", ModuleCategory.VISUAL, true, 0);
    }
}
