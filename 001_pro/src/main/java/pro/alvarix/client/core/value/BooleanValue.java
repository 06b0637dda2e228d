/*
 * Boolean setting whose set and reset notify the listener only when the value actually changes.
 */
package pro.alvarix.client.core.value;

/**
 * Boolean module setting.
 */
public final class BooleanValue extends Value {
    private final boolean defaultValue;
    private boolean value;

    public BooleanValue(String id, String displayName, boolean defaultValue) {
        super(id, displayName);
        this.defaultValue = defaultValue;
        this.value = defaultValue;
    }

    public boolean get() { return value; }

    public void set(boolean value) {
        if (this.value == value) return;
        this.value = value;
        changed();
    }

    @Override public String serialize() { return Boolean.toString(value); }

    @Override public void reset() { set(defaultValue); }

    @Override
    public boolean deserialize(String source) {
        // Only true or false, in any case, is accepted; other text returns false, keeps the value
        // and notifies no listener.
        if (!"true".equalsIgnoreCase(source) && !"false".equalsIgnoreCase(source)) return false;
        value = Boolean.parseBoolean(source);
        return true;
    }
}
