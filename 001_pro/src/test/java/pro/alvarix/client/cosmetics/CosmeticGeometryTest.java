/*
 * Opens a 64×64 LWJGL window, sets some fixed-function GL state, draws a cape, wings and hat
 * through CosmeticGeometry.render, then reads one pixel and the GL state back. The test passes
 * only if the cape's colour reaches the frame and texturing, culling, blending and the current
 * colour are as they were before the call.
 */
package pro.alvarix.client.cosmetics;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

import org.junit.jupiter.api.Test;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;

class CosmeticGeometryTest {
    @Test
    void rendersSetAndRestoresState() throws Exception {
        Display.setDisplayMode(new DisplayMode(64, 64));
        Display.create();
        try {
            GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);
            GL11.glEnable(GL11.GL_TEXTURE_2D);
            GL11.glEnable(GL11.GL_CULL_FACE);
            // Each of these states is checked again after the render, so a render that turned
            // texturing or culling off or left its own colour behind fails below.
            GL11.glColor4f(0.25F, 0.5F, 0.75F, 1F);
            // Identity matrices: the cape covers x -0.31..0.31 and y 0..1 of the viewport.
            CosmeticGeometry.render(new CosmeticRenderSet(
                    new CosmeticRenderData(CosmeticRenderData.CAPE, 0xFF3A88C9, 1F, false, 0F),
                    new CosmeticRenderData(CosmeticRenderData.WINGS, 0xDD6CCFFF, .8F, true, 12F),
                    new CosmeticRenderData(CosmeticRenderData.HAT, 0xFFFFCF60, .8F, false, 0F)), 10F);

            // glReadPixels fills bytes 0..3 with one RGBA pixel of unsigned bytes.
            ByteBuffer pixel = BufferUtils.createByteBuffer(16);
            // Window coordinates count from the bottom left: x 32 of 64 is the centre, normalized
            // x 0, and y 48 of 64 is normalized y 0.5, inside the cape's span.
            GL11.glReadPixels(32, 48, 1, 1, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, pixel);
            // The & 255 turns the signed bytes back into 0..255 so they compare with the cape
            // colour's channels; alpha is not checked.
            assertArrayEquals(new int[] {0x3A, 0x88, 0xC9},
                    new int[] {pixel.get(0) & 255, pixel.get(1) & 255, pixel.get(2) & 255});
            assertTrue(GL11.glIsEnabled(GL11.GL_TEXTURE_2D));
            assertTrue(GL11.glIsEnabled(GL11.GL_CULL_FACE));
            assertFalse(GL11.glIsEnabled(GL11.GL_BLEND));
            FloatBuffer color = BufferUtils.createFloatBuffer(16);
            GL11.glGetFloat(GL11.GL_CURRENT_COLOR, color);
            assertArrayEquals(new float[] {0.25F, 0.5F, 0.75F, 1F},
                    new float[] {color.get(0), color.get(1), color.get(2), color.get(3)});
        } finally {
            // release runs before Display.destroy, while the GL context still exists.
            CosmeticGeometry.release();
            Display.destroy();
        }
    }
}
