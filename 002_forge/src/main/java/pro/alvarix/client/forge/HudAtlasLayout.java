/*
 * Packs rectangles into a fixed area in rows, left to right, wrapping to a new row below the
 * tallest item once the width runs out. Call reset before use. place writes x, y, width and height
 * into the first four slots of the array and returns false when the item cannot fit.
 */
package pro.alvarix.client.forge;

final class HudAtlasLayout {
    private int width;
    private int height;
    private int x;
    private int y;
    private int rowHeight;

    void reset(int width, int height) {
        this.width = width;
        this.height = height;
        x = 0;
        y = 0;
        rowHeight = 0;
    }

    boolean place(int requestedWidth, int requestedHeight, int[] slot) {
        // Sizes are rounded up to multiples of 16.
        int allocatedWidth = (requestedWidth + 15) & -16;
        int allocatedHeight = (requestedHeight + 15) & -16;
        if (allocatedWidth > width || allocatedHeight > height || allocatedWidth <= 0 || allocatedHeight <= 0) return false;
        if (x + allocatedWidth > width) {
            x = 0;
            y += rowHeight;
            rowHeight = 0;
        }
        // If the row wrapped just before this failure, the cursor stays on the new row for later
        // calls.
        if (y + allocatedHeight > height) return false;
        slot[0] = x;
        slot[1] = y;
        slot[2] = allocatedWidth;
        slot[3] = allocatedHeight;
        x += allocatedWidth;
        rowHeight = Math.max(rowHeight, allocatedHeight);
        return true;
    }
}
