// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.gui.Gui, written from 002_forge's callers.
package net.minecraft.client.gui;

import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.WorldRenderer;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;

public class Gui {
    /** Fills the rectangle between the two corners with an ARGB colour. */
    public static void func_73734_a(int left, int top, int right, int bottom, int color) {
        if (left < right) { int t = left; left = right; right = t; }
        if (top < bottom) { int t = top; top = bottom; bottom = t; }
        GlStateManager.func_179147_l();
        GlStateManager.func_179090_x();
        GlStateManager.func_179120_a(770, 771, 1, 0);
        int r = color >> 16 & 255, g = color >> 8 & 255, b = color & 255, a = color >>> 24;
        Tessellator tessellator = Tessellator.func_178181_a();
        WorldRenderer renderer = tessellator.func_178180_c();
        // Each vertex carries the colour and the GlStateManager colour is left untouched, unlike
        // Minecraft, which sets that colour to the rectangle's and leaves it set.
        renderer.func_181668_a(7, DefaultVertexFormats.field_181706_f);
        renderer.func_181662_b(left, bottom, 0).func_181669_b(r, g, b, a).func_181675_d();
        renderer.func_181662_b(right, bottom, 0).func_181669_b(r, g, b, a).func_181675_d();
        renderer.func_181662_b(right, top, 0).func_181669_b(r, g, b, a).func_181675_d();
        renderer.func_181662_b(left, top, 0).func_181669_b(r, g, b, a).func_181675_d();
        tessellator.func_78381_a();
        GlStateManager.func_179098_w();
        GlStateManager.func_179084_k();
    }

    public void func_73732_a(FontRenderer font, String text, int x, int y, int color) {
        font.func_175063_a(text, x - font.func_78256_a(text) / 2, y, color);
    }
}
