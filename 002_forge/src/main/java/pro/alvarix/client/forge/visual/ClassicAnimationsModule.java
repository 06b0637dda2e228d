/*
 * Holds the settings that ClassicAnimationHooks reads: a swing toggle per use action, the
 * both-buttons rule, the visual swing switch, and posture smoothing with its duration in
 * milliseconds.
 */
package pro.alvarix.client.forge.visual;

import pro.alvarix.client.core.module.Module;
import pro.alvarix.client.core.module.ModuleCategory;
import pro.alvarix.client.core.value.BooleanValue;
import pro.alvarix.client.core.value.NumberValue;

public final class ClassicAnimationsModule extends Module {
    public final BooleanValue blockSwing = registerValue(new BooleanValue("block-swing", "Block hit animation", true));
    public final BooleanValue useSwing = registerValue(new BooleanValue("use-swing", "Eating swing animation", true));
    public final BooleanValue bowSwing = registerValue(new BooleanValue("bow-swing", "Bow swing animation", true));
    public final BooleanValue bothButtons = registerValue(new BooleanValue("both-button-swing", "Continuous swing with both buttons", true));
    public final BooleanValue smoothPosture;
    public final BooleanValue visualSwing = registerValue(new BooleanValue("visual-swing", "Swing while using", true));
    public final NumberValue postureDuration;

    public ClassicAnimationsModule() {
        super("classic-animations", "1.7 Animations",
                "Estilo clásico: block hit, swing al comer y postura suave. La animación no confirma daño ni genera ataques.",
                ModuleCategory.VISUAL, true, 0);
        // These two are registered in the constructor body, which runs after every field
        // initializer, so they come after visualSwing in registration order.
        smoothPosture = registerValue(new BooleanValue("smooth-posture", "Smooth player posture", true));
        postureDuration = registerValue(new NumberValue("posture-duration", "Posture transition (ms)", 120, 40, 200, 10));
    }
}
