/*
 * Drawing surface the core renders HUD elements through. Implementors must supply drawText and may
 * override drawRect, the text metrics and the transform hooks. Outline, box, checkerboard and
 * gradient are all built from drawRect calls, so a backend that leaves drawRect as the empty
 * default draws none of them. By default text is six pixels wide per character and nine pixels
 * tall.
 */
package pro.alvarix.client.api;

public interface HudSink {

    void alvarix$drawText(String text, int x, int y, int color, boolean shadow);

    default int alvarix$textWidth(String text) {
        // Fixed-width estimate: "abc" measures 3 * 6 = 18 pixels.
        return text.length() * 6;
    }

    default int alvarix$fontHeight() {
        return 9;
    }

    default long alvarix$fontRevision() {
        return 0L;
    }

    default void alvarix$drawRect(int left, int top, int right, int bottom, int argb) {
    }

    /** Draws a grid-aligned checkerboard; the final interval is clipped to the requested size. */
    default void alvarix$drawCheckerboard(int x, int y, int width, int height, int cell, int first, int second) {
        // A zero cell size would make both loops step by zero and never end, so non-positive sizes
        // draw nothing.
        if (cell <= 0) {
            return;
        }
        for (int row = 0; row < height; row += cell) {
            for (int col = 0; col < width; col += cell) {
                // Ends are clamped to the area, so width 10 with cell 4 gives columns 0-4, 4-8 and
                // 8-10. The sum of row and column indexes is masked with & after the addition, so
                // colours alternate in both directions.
                alvarix$drawRect(x + col, y + row, x + Math.min(width, col + cell),
                        y + Math.min(height, row + cell), (row / cell + col / cell & 1) == 0 ? first : second);
            }
        }
    }

    default void alvarix$drawOutline(int left, int top, int right, int bottom, int color) {
        // Four one-pixel strips lying inside the bounds: top, bottom, left, right; the corners are
        // drawn twice.
        alvarix$drawRect(left, top, right, top + 1, color);
        alvarix$drawRect(left, bottom - 1, right, bottom, color);
        alvarix$drawRect(left, top, left + 1, bottom, color);
        alvarix$drawRect(right - 1, top, right, bottom, color);
    }

    default void alvarix$drawBox(int left, int top, int right, int bottom, int fill, int border) {
        // Fill is drawn first so the border lies on top of it.
        alvarix$drawRect(left, top, right, bottom, fill);
        alvarix$drawOutline(left, top, right, bottom, border);
    }

    /**
     * Sparse, portable approximation of a four-corner ARGB gradient using normal
     * rectangles; backends with native gradients can override the method.
     */
    default void alvarix$drawGradientRect(int left, int top, int right, int bottom,
            int tl, int tr, int bl, int br) {
        // The area is split into a 12 by 8 grid, which is 96 drawRect calls whatever the size.
        final int cols = 12;
        final int rows = 8;
        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < cols; x++) {
                int color = 0;
                // Each cell takes the colour at its centre; for x = 0, fx = 0.5 / 12, about 0.042.
                final double fx = (x + 0.5) / cols;
                final double fy = (y + 0.5) / rows;
                // Each 8-bit channel, alpha at shift 24 included, is blended across the top and
                // bottom edges and then vertically, and is rounded back into place.
                for (int shift = 0; shift < 32; shift += 8) {
                    final double topChannel = (tl >>> shift & 0xFF) * (1.0 - fx)
                            + (tr >>> shift & 0xFF) * fx;
                    final double bottomChannel = (bl >>> shift & 0xFF) * (1.0 - fx)
                            + (br >>> shift & 0xFF) * fx;
                    final int value = (int) Math.round(topChannel * (1.0 - fy)
                            + bottomChannel * fy);
                    color |= value << shift;
                }
                // Edges come from integer division, so neighbouring cells share an edge and leave
                // no gap; for width 100, column 1 spans 8 to 16.
                alvarix$drawRect(left + (right - left) * x / cols,
                        top + (bottom - top) * y / rows,
                        left + (right - left) * (x + 1) / cols,
                        top + (bottom - top) * (y + 1) / rows, color);
            }
        }
    }

    /** Begins a scaled HUD coordinate system at the given origin. */
    default void alvarix$beginHudTransform(float scale, int originX, int originY) {
    }

    default void alvarix$endHudTransform() {
    }
}
