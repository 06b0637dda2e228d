package pro.alvarix.client.core.event;

/** One key edge. The bus reuses a single instance, so posting a key allocates nothing. */
public final class KeyInputEvent {
    int keyCode;
    boolean pressed;
    boolean changed;

    public int keyCode() {
        return keyCode;
    }

    public boolean pressed() {
        return pressed;
    }

    /** True when the key's state flipped. */
    public boolean changed() {
        return changed;
    }
}
