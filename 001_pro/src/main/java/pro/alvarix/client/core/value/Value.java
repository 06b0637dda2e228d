/*
 * Base for settings that convert to and from text, carry an id of 1 to 48 lowercase letters,
 * digits or hyphens that does not start with a hyphen, and run a single change listener that
 * subclasses trigger through changed().
 */
package pro.alvarix.client.core.value;

/** Base class for persistent settings with a validated id and an optional change listener. */
public abstract class Value {
    /**
     * A no-op default, so changed() needs no null check; onChange(null) puts it back.
     */
    private static final Runnable NO_CHANGE = new Runnable() { @Override public void run() { } };

    private final String id;
    private final String displayName;
    private Runnable changeListener = NO_CHANGE;

    protected Value(String id, String displayName) {
        if (id == null || !id.matches("[a-z0-9][a-z0-9-]{0,47}")) {
            throw new IllegalArgumentException("Invalid value id: " + id);
        }
        this.id = id;
        this.displayName = displayName;
    }

    public final String id() { return id; }
    public final String displayName() { return displayName; }

    public abstract String serialize();
    public abstract boolean deserialize(String value);
    public abstract void reset();

    public final void onChange(Runnable listener) {
        // Replaces any earlier listener, since only one is kept.
        changeListener = listener == null ? NO_CHANGE : listener;
    }

    protected final void changed() { changeListener.run(); }
}
