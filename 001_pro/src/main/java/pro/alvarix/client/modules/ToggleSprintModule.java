/*
 * On each client tick, while W is held and a player exists, forces sprinting on. If the game
 * already reports its own sprint intent, it leaves sprinting alone. The latest game handle is kept
 * so that disabling can switch sprinting off, again only when no vanilla intent is present.
 */
package pro.alvarix.client.modules;

import pro.alvarix.client.api.GameAccess;
import pro.alvarix.client.core.event.ClientTickEvent;
import pro.alvarix.client.core.event.EventListeners;
import pro.alvarix.client.core.input.KeyState;
import pro.alvarix.client.core.module.Module;
import pro.alvarix.client.core.module.ModuleCategory;

public final class ToggleSprintModule extends Module implements EventListeners.ClientTick {
    private final KeyState keys;
    private GameAccess lastGame;

    public ToggleSprintModule(KeyState keys) {
        super(
                "toggle-sprint",
                "ToggleSprint",
                "Mantiene la intenci\u00f3n de sprint como Ctrl; respeta las condiciones de Minecraft.",
                ModuleCategory.MOVEMENT,
                false,
                KeyState.KEY_R);
        this.keys = keys;
    }

    @Override
    public void onClientTick(ClientTickEvent event) {
        // Stored before the early returns, so onDisable always sees the most recent tick's handle.
        lastGame = event.game();
        if (lastGame.alvarix$hasVanillaSprintIntent()) {
            return;
        }
        if (!keys.isDown(KeyState.KEY_W) || !event.game().alvarix$hasPlayer()) {
            return;
        }
        event.game().alvarix$setSprinting(true);
    }

    @Override
    protected void onDisable() {
        // Skipping when vanilla intent is active keeps a player who is sprinting on their own from
        // being stopped.
        if (lastGame != null && !lastGame.alvarix$hasVanillaSprintIntent() && lastGame.alvarix$hasPlayer()) {
            lastGame.alvarix$setSprinting(false);
        }
    }
}
