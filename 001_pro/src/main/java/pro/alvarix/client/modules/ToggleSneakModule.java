/*
 * Turns each new left-shift press into a flip of a latched sneak flag, and on every client tick
 * pushes that flag to the player. The game handle from the latest tick is kept so that disabling
 * can clear sneaking outside a tick. Before any tick the handle is null, and disabling only resets
 * the flag.
 */
package pro.alvarix.client.modules;

import pro.alvarix.client.api.GameAccess;
import pro.alvarix.client.core.event.ClientTickEvent;
import pro.alvarix.client.core.event.EventListeners;
import pro.alvarix.client.core.event.KeyInputEvent;
import pro.alvarix.client.core.input.KeyState;
import pro.alvarix.client.core.module.Module;
import pro.alvarix.client.core.module.ModuleCategory;

public final class ToggleSneakModule extends Module implements EventListeners.ClientTick, EventListeners.KeyInput {
    private boolean latched;
    private GameAccess lastGame;

    public ToggleSneakModule() {
        super(
                "toggle-sneak",
                "ToggleSneak",
                "Alterna agacharse sin automatizar movimiento.",
                ModuleCategory.MOVEMENT,
                false,
                0);
    }

    @Override
    public void onKeyInput(KeyInputEvent event) {
        // Only a changed, pressed left-shift event flips the latch, so releases and unchanged
        // events leave it alone.
        if (!event.changed() || !event.pressed() || event.keyCode() != KeyState.KEY_LEFT_SHIFT) {
            return;
        }
        latched = !latched;
    }

    @Override
    public void onClientTick(ClientTickEvent event) {
        lastGame = event.game();
        if (event.game().alvarix$hasPlayer()) {
            event.game().alvarix$setSneaking(latched);
        }
    }

    @Override
    protected void onDisable() {
        latched = false;
        // The player check avoids touching sneaking when no player exists, for example after
        // leaving a world.
        if (lastGame != null && lastGame.alvarix$hasPlayer()) {
            lastGame.alvarix$setSneaking(false);
        }
    }
}
