/*
 * Caches string widths in a 512-slot table, one entry per slot, where a newer string evicts
 * whatever held its slot. The table is cleared and the generation counter raised when the
 * renderer, the resource revision or either of two renderer flags changes. Callers can compare
 * generations to detect that invalidation.
 */
package pro.alvarix.client.forge;

import java.util.Arrays;

import net.minecraft.client.gui.FontRenderer;

final class HudTextWidths {
    private final String[] labels = new String[512];
    private final int[] widths = new int[512];
    private FontRenderer font;
    private long revision = -1L;
    private long generation;
    private boolean unicode;
    private boolean bidi;

    long generation(FontRenderer renderer, long resourceRevision) {
        boolean nextUnicode = renderer.func_82883_a();
        boolean nextBidi = renderer.func_78260_a();
        if (font != renderer || revision != resourceRevision || unicode != nextUnicode || bidi != nextBidi) {
            Arrays.fill(labels, null);
            font = renderer;
            revision = resourceRevision;
            unicode = nextUnicode;
            bidi = nextBidi;
            generation++;
        }
        return generation;
    }

    int width(FontRenderer renderer, String text, long resourceRevision) {
        generation(renderer, resourceRevision);
        // A null string is measured directly and never stored.
        if (text == null) return renderer.func_78256_a(null);

        // The length of 512 is a power of two, so the mask yields 0 to 511. Folding the high bits
        // in first spreads hashes that differ only in their upper half.
        int index = (text.hashCode() ^ (text.hashCode() >>> 16)) & (labels.length - 1);
        if (text.equals(labels[index])) return widths[index];
        int width = renderer.func_78256_a(text);
        labels[index] = text;
        widths[index] = width;
        return width;
    }
}
