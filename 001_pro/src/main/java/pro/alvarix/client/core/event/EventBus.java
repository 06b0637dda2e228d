package pro.alvarix.client.core.event;

import java.util.Arrays;

import pro.alvarix.client.api.GameAccess;
import pro.alvarix.client.api.HudSink;

/**
 * Delivers posts in attach order. Each post runs over the array as it was when the post began, so a
 * listener may be attached or detached during a post, also by the failure handler.
 */
public final class EventBus {
    private final EventFailureHandler failureHandler;
    private final ClientTickEvent clientTick = new ClientTickEvent();
    private final KeyInputEvent keyInput = new KeyInputEvent();
    private Object[] listeners = new Object[0];

    public EventBus(EventFailureHandler failureHandler) {
        this.failureHandler = failureHandler;
    }

    /** Takes effect at once; a listener already attached is not added twice. */
    public void attach(Object listener) {
        for (Object attached : listeners) {
            if (attached == listener) {
                return;
            }
        }
        Object[] next = Arrays.copyOf(listeners, listeners.length + 1);
        next[listeners.length] = listener;
        listeners = next;
    }

    public void detach(Object listener) {
        for (int index = 0; index < listeners.length; index++) {
            if (listeners[index] == listener) {
                Object[] next = new Object[listeners.length - 1];
                System.arraycopy(listeners, 0, next, 0, index);
                System.arraycopy(listeners, index + 1, next, index, next.length - index);
                listeners = next;
                return;
            }
        }
    }

    public void postClientTick(GameAccess game) {
        clientTick.game = game;
        for (Object listener : listeners) {
            if (listener instanceof EventListeners.ClientTick tick) {
                try {
                    tick.onClientTick(clientTick);
                } catch (Throwable failure) {
                    failureHandler.onListenerFailure(listener, failure);
                }
            }
        }
    }

    public void postHudRender(HudSink hud, GameAccess game, int width, int height,
                              float partialTicks) {
        for (Object listener : listeners) {
            if (listener instanceof EventListeners.HudRender render) {
                try {
                    render.onHudRender(hud, game, width, height, partialTicks);
                } catch (Throwable failure) {
                    failureHandler.onListenerFailure(listener, failure);
                }
            }
        }
    }

    public void postKeyInput(int keyCode, boolean pressed, boolean changed) {
        keyInput.keyCode = keyCode;
        keyInput.pressed = pressed;
        keyInput.changed = changed;
        for (Object listener : listeners) {
            if (listener instanceof EventListeners.KeyInput key) {
                try {
                    key.onKeyInput(keyInput);
                } catch (Throwable failure) {
                    failureHandler.onListenerFailure(listener, failure);
                }
            }
        }
    }

    public void postMouseInput(int button, boolean pressed, boolean changed) {
        for (Object listener : listeners) {
            if (listener instanceof EventListeners.MouseInput mouse) {
                try {
                    mouse.onMouseInput(button, pressed, changed);
                } catch (Throwable failure) {
                    failureHandler.onListenerFailure(listener, failure);
                }
            }
        }
    }
}
