/*
 * Integer setting limited to 0 to 255, where set clamps input that is out of range and deserialize
 * rejects it, leaving the key unchanged.
 */
package pro.alvarix.client.core.value;

/** Independent byte-sized key setting. */
public final class KeyValue extends Value {
    private final int initial;
    private int key;

    public KeyValue(String id, String displayName, int initial) {
        super(id, displayName); key = this.initial = initial;
    }

    public int get() { return key; }

    public void set(int value) {
        // Example: 300 is stored as 255 and -4 as 0; the listener fires only on a real change.
        value = Math.max(0, Math.min(255, value));
        if (value != key) { key = value; changed(); }
    }

    @Override public String serialize() { return Integer.toString(key); }

    @Override
    public boolean deserialize(String raw) {
        try {
            int value = Integer.parseInt(raw);
            if (value < 0 || value > 255) return false;
            key = value;
            return true;
        } catch (NumberFormatException ignored) { return false; }
    }

    @Override public void reset() { set(initial); }
}
