/*
 * Stores one line of text no longer than its limit, and the limit itself must be between 0 and
 * 1024.
 */
package pro.alvarix.client.core.value;

/** Text setting with a hard length limit and normalized single-line content. */
public final class TextValue extends Value {
    private final int maximumLength;
    private final String defaultValue;
    private String value;

    public TextValue(String id, String displayName, String defaultValue, int maximumLength) {
        super(id, displayName);
        if (maximumLength < 0 || maximumLength > 1024) throw new IllegalArgumentException("Invalid text length");
        this.maximumLength = maximumLength;
        this.defaultValue = normalize(defaultValue);
        value = this.defaultValue;
    }

    public String get() { return value; }
    public int maximumLength() { return maximumLength; }

    public void set(String candidate) {
        String normalized = normalize(candidate);
        if (value.equals(normalized)) return;
        value = normalized;
        changed();
    }

    @Override public String serialize() { return value; }

    @Override public void reset() { set(defaultValue); }

    @Override
    public boolean deserialize(String raw) {
        // Always succeeds, since any text can be normalized, and never notifies the listener.
        value = normalize(raw);
        return true;
    }

    private String normalize(String candidate) {
        // Null becomes empty and each CR or LF becomes a space, so a CRLF pair yields two spaces;
        // longer text is cut to the limit.
        String sanitized = candidate == null ? "" : candidate.replace('\n', ' ').replace('\r', ' ');
        return sanitized.length() <= maximumLength ? sanitized : sanitized.substring(0, maximumLength);
    }
}
