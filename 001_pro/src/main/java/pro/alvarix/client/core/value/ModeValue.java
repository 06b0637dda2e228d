/*
 * Holds the index of one choice from a fixed option list copied at construction. Lookup ignores
 * case and returns the first match, so the input fast selects an option spelled Fast, and
 * serialize writes the canonical spelling back.
 */
package pro.alvarix.client.core.value;

/** Finite string option with case-insensitive serialized values. */
public final class ModeValue extends Value {
    private final String[] options;
    private final int defaultIndex;
    private int selectedIndex;

    public ModeValue(String id, String displayName, String defaultValue, String... options) {
        super(id, displayName);
        if (options == null || options.length == 0) throw new IllegalArgumentException("At least one mode is required");
        this.options = options.clone();
        selectedIndex = indexOf(defaultValue);
        if (selectedIndex < 0) throw new IllegalArgumentException("Default mode is not an option");
        defaultIndex = selectedIndex;
    }

    public String get() { return options[selectedIndex]; }
    public int selectedIndex() { return selectedIndex; }
    public int optionCount() { return options.length; }
    public String optionAt(int index) { return options[index]; }

    public void set(String value) {
        int index = indexOf(value);
        // Unknown text, including null, throws here, while deserialize returns false and keeps the
        // current choice without notifying.
        if (index < 0) throw new IllegalArgumentException("Unknown mode: " + value);
        if (selectedIndex == index) return;
        selectedIndex = index;
        changed();
    }

    @Override public String serialize() { return get(); }

    /**
     * Goes through set, so the listener fires only if the current selection differs from the
     * default.
     */
    @Override public void reset() { set(options[defaultIndex]); }

    @Override
    public boolean deserialize(String value) {
        int index = indexOf(value);
        if (index < 0) return false;
        selectedIndex = index;
        return true;
    }

    private int indexOf(String value) {
        for (int i = 0; i < options.length; i++) if (options[i].equalsIgnoreCase(value)) return i;
        return -1;
    }
}
