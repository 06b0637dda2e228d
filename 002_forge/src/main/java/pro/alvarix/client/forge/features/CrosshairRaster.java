/*
 * Packs the two crosshair masks into one 64×32 pixel array: the border in columns 0-22 and the
 * shape in columns 32-52. Set cells become opaque white and every other pixel is 0.
 */
package pro.alvarix.client.forge.features;

import java.util.Arrays;

final class CrosshairRaster {
    static final int WIDTH = 64;
    static final int HEIGHT = 32;

    private CrosshairRaster() {}

    /**
     * Rejects any array whose size is not 64×32, 21×21 or 23×23 before writing.
     */
    static void fill(int[] target, boolean[] mask, boolean[] border) {
        if (target.length != WIDTH * HEIGHT || mask.length != 441 || border.length != 23 * 23) {
            throw new IllegalArgumentException("Unexpected crosshair dimensions");
        }
        Arrays.fill(target, 0);
        copy(target, border, 23, 0);
        copy(target, mask, 21, 32);
    }

    private static void copy(int[] target, boolean[] source, int width, int xOffset) {
        for (int index = 0; index < source.length; index++) {
            if (source[index]) target[(index / width) * WIDTH + xOffset + index % width] = 0xFFFFFFFF;
        }
    }
}
