package pro.alvarix.client.core.event;

import pro.alvarix.client.api.GameAccess;

/** One client tick. The bus reuses a single instance, so listeners keep the game, not the event. */
public final class ClientTickEvent {
    GameAccess game;

    public GameAccess game() {
        return game;
    }
}
