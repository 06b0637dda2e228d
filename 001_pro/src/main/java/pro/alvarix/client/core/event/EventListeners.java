package pro.alvarix.client.core.event;

import pro.alvarix.client.api.GameAccess;
import pro.alvarix.client.api.HudSink;

/** The listener types of the event bus; a listener receives the posts of each type it implements. */
public final class EventListeners {
    private EventListeners() {
    }

    public interface ClientTick {
        void onClientTick(ClientTickEvent event);
    }

    public interface KeyInput {
        void onKeyInput(KeyInputEvent event);
    }

    public interface HudRender {
        void onHudRender(HudSink hud, GameAccess game, int width, int height, float partialTicks);
    }

    public interface MouseInput {
        void onMouseInput(int button, boolean pressed, boolean changed);
    }
}
