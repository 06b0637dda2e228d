// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.gui.FontRenderer, written from 002_forge's callers.
package net.minecraft.client.gui;

public class FontRenderer {
    public int field_78288_b = 9;
    private boolean unicodeFlag;
    private boolean bidiFlag;

    /** Width in pixels: 6 per visible character, formatting codes skipped. */
    public int func_78256_a(String text) {
        if (text == null) return 0;
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\u00a7' && i + 1 < text.length()) { i++; continue; }
            width += 6;
        }
        return width;
    }

    public int func_175065_a(String text, float x, float y, int color, boolean shadow) {
        if (text == null) return 0;
        return (int) x + func_78256_a(text) + (shadow ? 1 : 0);
    }

    public int func_175063_a(String text, float x, float y, int color) { return func_175065_a(text, x, y, color, true); }

    public int func_78276_b(String text, int x, int y, int color) { return func_175065_a(text, x, y, color, false); }

    public boolean func_82883_a() { return unicodeFlag; }

    public boolean func_78260_a() { return bidiFlag; }
}
