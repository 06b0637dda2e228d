/*
 * Records the text and 24-bit colour held in one cache slot and decides which strings may be
 * cached at all.
 */
package pro.alvarix.client.forge.features;

final class HologramLabelState {
    String text;
    int rgb;
    boolean valid;
    /**
     * Rejects null, empty or over-256-character text, line breaks, and any character 167 followed
     * by k or K.
     */
    static boolean cacheable(String text) {
        if (text == null || text.isEmpty() || text.length() > 256) return false;
        for (int i = 0; i + 1 < text.length(); i++) {
            if (text.charAt(i) == 167 && Character.toLowerCase(text.charAt(i + 1)) == 'k') return false;
        }
        return text.indexOf('\n') < 0 && text.indexOf('\r') < 0;
    }
    /**
     * Alpha is masked off, so colours that differ only in alpha still match.
     */
    boolean matches(String next, int color) {
        return valid && rgb == (color & 0xFFFFFF) && next.equals(text);
    }
    void commit(String next, int color) {
        text = next;
        rgb = color & 0xFFFFFF;
        valid = true;
    }
}
