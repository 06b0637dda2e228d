/*
 * Carries out HudSink drawing on Minecraft's renderer through the tessellator and GL state calls.
 * The cacheTarget flag, set by ForgeHudCache during a rebuild, switches text and plain rects to a
 * blend that leaves premultiplied pixels in the cache. A static revision counter, advanced by a
 * resource-reload listener, keys the text-width cache and the font revision that the cache
 * compares between frames. Shape helpers share rect and gradientVertex, which emit coloured quad
 * vertices.
 */
package pro.alvarix.client.forge;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.WorldRenderer;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.client.resources.IReloadableResourceManager;
import net.minecraft.client.resources.IResourceManager;

import org.lwjgl.opengl.GL11;

import pro.alvarix.client.api.HudSink;

/**
 * The Forge backend of {@link HudSink}.
 */
public final class ForgeHudSink implements HudSink {
    private final Minecraft mc = Minecraft.func_71410_x();
    private final HudTextWidths widths = new HudTextWidths();
    /**
     * Shared by every sink instance; it only changes inside the reload listener.
     */
    private static long resourceRevision;
    private static boolean listenerInstalled;
    boolean cacheTarget;

    /** Advances when Minecraft reloads resources. */
    public static long resourceRevision() { return resourceRevision; }

    /** Installs the resource-reload listener once. */
    public static void initialize() {
        // If the resource manager is not reloadable, listenerInstalled stays false and a later
        // call tries again.
        if (listenerInstalled) return;
        IResourceManager resources = Minecraft.func_71410_x().func_110442_L();
        if (resources instanceof IReloadableResourceManager) {
            ((IReloadableResourceManager) resources).func_110542_a(manager -> resourceRevision++);
            listenerInstalled = true;
        }
    }

    @Override public void alvarix$drawText(String text, int x, int y, int rgb, boolean shadow) {
        // Cached pixels are premultiplied. Text and colored fills expect straight alpha.
        if (cacheTarget) { GlStateManager.func_179147_l(); GlStateManager.func_179120_a(770, 771, 1, 771); }
        mc.field_71466_p.func_175065_a(text, x, y, rgb, shadow);
    }

    /**
     * Widths are cached per font and resource revision, so a reload invalidates them.
     */
    @Override public int alvarix$textWidth(String text) { return widths.width(mc.field_71466_p, text, resourceRevision); }
    @Override public int alvarix$fontHeight() { return mc.field_71466_p.field_78288_b; }
    @Override public long alvarix$fontRevision() { return widths.generation(mc.field_71466_p, resourceRevision); }

    @Override public void alvarix$drawRect(int left, int top, int right, int bottom, int argb) {
        if (cacheTarget) {
            GlStateManager.func_179147_l(); GlStateManager.func_179090_x(); GlStateManager.func_179120_a(770, 771, 1, 771);
            Tessellator t = Tessellator.func_178181_a();
            WorldRenderer b = t.func_178180_c();
            b.func_181668_a(7, DefaultVertexFormats.field_181706_f); rect(b, left, top, right, bottom, argb); t.func_78381_a();
            // After the quad, the current colour is set to argb's channels. For example,
            // 0x80FF0000 gives 1, 0, 0 and 128/255, or about 0.5.
            GlStateManager.func_179131_c(((argb >>> 16) & 255) / 255F, ((argb >>> 8) & 255) / 255F, (argb & 255) / 255F, (argb >>> 24) / 255F);
            GlStateManager.func_179098_w();
        } else Gui.func_73734_a(left, top, right, bottom, argb);
    }
    @Override public void alvarix$drawCheckerboard(int x, int y, int width, int height, int cell, int color1, int color2) {
        // Non-positive sizes or a non-positive cell size draw nothing and leave GL state
        // untouched.
        if (cell <= 0 || width <= 0 || height <= 0) return;
        Tessellator t = Tessellator.func_178181_a();
        WorldRenderer b = t.func_178180_c(); int applied = color1;
        GlStateManager.func_179147_l(); GlStateManager.func_179090_x(); GlStateManager.func_179120_a(770, 771, 1, 0);
        try {
            b.func_181668_a(7, DefaultVertexFormats.field_181706_f);
            for (int row = 0; row < height; row += cell) for (int col = 0; col < width; col += cell) {
                // Cell parity picks the colour. Cells at the right and bottom are clipped with
                // Math.min: for a width of 10 and a cell of 4, the columns start at 0, 4 and 8,
                // and the last one spans 8 to 10.
                applied = ((row / cell + col / cell) & 1) == 0 ? color1 : color2;
                rect(b, x + col, y + row, x + Math.min(width, col + cell), y + Math.min(height, row + cell), applied);
            }
            t.func_78381_a();
        } finally { GlStateManager.func_179131_c(((applied >>> 16) & 255) / 255F, ((applied >>> 8) & 255) / 255F, (applied & 255) / 255F, (applied >>> 24) / 255F); GlStateManager.func_179098_w(); GlStateManager.func_179084_k(); }
    }
    @Override public void alvarix$drawOutline(int left, int top, int right, int bottom, int argb) { drawBox(left, top, right, bottom, 0, argb, false); }
    @Override public void alvarix$drawBox(int left, int top, int right, int bottom, int fill, int outline) { drawBox(left, top, right, bottom, fill, outline, true); }
    /**
     * The optional fill is drawn first, then four 1-unit edges inside the box: top, bottom, left
     * and right, with the corners covered by two edges. Outline callers pass filled as false, so
     * the fill of 0 is ignored.
     */
    private static void drawBox(int left, int top, int right, int bottom, int fill, int argb, boolean filled) {
        Tessellator t = Tessellator.func_178181_a();
        WorldRenderer b = t.func_178180_c(); GlStateManager.func_179147_l(); GlStateManager.func_179090_x(); GlStateManager.func_179120_a(770, 771, 1, 0);
        try {
            b.func_181668_a(7, DefaultVertexFormats.field_181706_f);
            if (filled) rect(b, left, top, right, bottom, fill);
            rect(b, left, top, right, top + 1, argb); rect(b, left, bottom - 1, right, bottom, argb);
            rect(b, left, top, left + 1, bottom, argb); rect(b, right - 1, top, right, bottom, argb); t.func_78381_a();
        } finally { GlStateManager.func_179131_c(((argb >>> 16) & 255) / 255F, ((argb >>> 8) & 255) / 255F, (argb & 255) / 255F, (argb >>> 24) / 255F); GlStateManager.func_179098_w(); GlStateManager.func_179084_k(); }
    }
    private static void rect(WorldRenderer b, int left, int top, int right, int bottom, int argb) {
        // Normalises the corners so reversed arguments still give the same quad, with vertices
        // emitted as right-top, left-top, left-bottom, right-bottom.
        int l = Math.min(left, right), r = Math.max(left, right), t = Math.min(top, bottom), bt = Math.max(top, bottom); gradientVertex(b, r, t, argb); gradientVertex(b, l, t, argb); gradientVertex(b, l, bt, argb); gradientVertex(b, r, bt, argb);
    }
    @Override public void alvarix$drawGradientRect(int left, int top, int right, int bottom, int topLeft, int topRight, int bottomLeft, int bottomRight) {
        // Sets up its own fixed-function state and restores the previous one afterwards.
        GL11.glPushAttrib(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_ENABLE_BIT | GL11.GL_LIGHTING_BIT | GL11.GL_CURRENT_BIT);
        try {
            GL11.glDisable(GL11.GL_TEXTURE_2D);
            GL11.glDisable(GL11.GL_ALPHA_TEST);
            GL11.glEnable(GL11.GL_BLEND);
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
            GL11.glShadeModel(GL11.GL_SMOOTH);
            Tessellator t = Tessellator.func_178181_a();
            WorldRenderer b = t.func_178180_c();
            b.func_181668_a(7, DefaultVertexFormats.field_181706_f);
            gradientVertex(b, right, top, topRight); gradientVertex(b, left, top, topLeft);
            gradientVertex(b, left, bottom, bottomLeft); gradientVertex(b, right, bottom, bottomRight);
            t.func_78381_a();
        } finally {
            GL11.glPopAttrib();
        }
    }

    private static void gradientVertex(WorldRenderer b, int x, int y, int argb) {
        // The >>> shifts keep alpha unsigned, so an alpha byte of 0xFF yields 255, not -1.
        b.func_181662_b(x, y, 0D).func_181669_b((argb >>> 16) & 255, (argb >>> 8) & 255, argb & 255, argb >>> 24).func_181675_d();
    }

    /**
     * Translating before scaling maps a point px,py to translateX + px*scale, translateY +
     * py*scale. Each call pushes a matrix and must be paired with alvarix$endHudTransform.
     */
    @Override public void alvarix$beginHudTransform(float scale, int translateX, int translateY) {
        GlStateManager.func_179094_E();
        GlStateManager.func_179109_b(translateX, translateY, 0f);
        GlStateManager.func_179152_a(scale, scale, 1f);
    }

    @Override public void alvarix$endHudTransform() { GlStateManager.func_179121_F(); }
}
