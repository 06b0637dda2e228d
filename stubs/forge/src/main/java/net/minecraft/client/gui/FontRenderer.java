// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.gui.FontRenderer, written from 002_forge's callers.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;
import java.util.LinkedHashMap;
import java.util.Map;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

public class FontRenderer {
    /** A glyph's cell in the texture: twice the six by nine pixels that it covers on screen, sixteen cells a row. */
    private static final int CELL_WIDTH = 12, CELL_HEIGHT = 18;
    public int field_78288_b = 9;
    /** The texts drawn in the current frame, each with its colour. */
    public final Map<String, Integer> drawn = new LinkedHashMap<>();
    private int texture;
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

    /** Draws the text, with a shadow one pixel down and right in a quarter of its colour; a colour without alpha is opaque. */
    public int func_175065_a(String text, float x, float y, int color, boolean shadow) {
        if (text == null) return 0;
        drawn.put(text, color);
        if ((color & 0xFC000000) == 0) color |= 0xFF000000;
        boolean textured = GL11.glIsEnabled(GL11.GL_TEXTURE_2D);
        if (shadow) draw(text, x + 1, y + 1, (color & 0xFCFCFC) >> 2 | color & 0xFF000000);
        draw(text, x, y, color);
        if (!textured) GL11.glDisable(GL11.GL_TEXTURE_2D);
        return (int) x + func_78256_a(text) + (shadow ? 1 : 0);
    }

    /** Six pixels a visible character; a formatting code and its character are skipped. */
    private void draw(String text, float x, float y, int color) {
        if (texture == 0) texture = glyphs();
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        GL11.glColor4ub((byte) (color >> 16), (byte) (color >> 8), (byte) color, (byte) (color >>> 24));
        GL11.glBegin(GL11.GL_QUADS);
        float left = x;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\u00a7' && i + 1 < text.length()) { i++; continue; }
            char character = text.charAt(i) < 256 ? text.charAt(i) : '?';
            float u = character % 16 / 16F, v = character / 16 / 16F;
            GL11.glTexCoord2f(u, v);
            GL11.glVertex2f(left, y);
            GL11.glTexCoord2f(u, v + 1 / 16F);
            GL11.glVertex2f(left, y + 9);
            GL11.glTexCoord2f(u + 1 / 16F, v + 1 / 16F);
            GL11.glVertex2f(left + 6, y + 9);
            GL11.glTexCoord2f(u + 1 / 16F, v);
            GL11.glVertex2f(left + 6, y);
            left += 6;
        }
        GL11.glEnd();
    }

    /** White glyphs on transparent cells, in a monospaced AWT font with its baseline where the game's font has it. */
    private static int glyphs() {
        BufferedImage image = new BufferedImage(16 * CELL_WIDTH, 16 * CELL_HEIGHT, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        graphics.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 16));
        graphics.setColor(Color.WHITE);
        for (int character = 32; character < 256; character++) {
            int left = character % 16 * CELL_WIDTH, top = character / 16 * CELL_HEIGHT;
            graphics.setClip(left, top, CELL_WIDTH, CELL_HEIGHT);
            graphics.drawString(String.valueOf((char) character), left + 1, top + 14);
        }
        graphics.dispose();
        ByteBuffer pixels = BufferUtils.createByteBuffer(image.getWidth() * image.getHeight() * 4);
        for (int pixel : image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth())) {
            pixels.put((byte) (pixel >> 16)).put((byte) (pixel >> 8)).put((byte) pixel).put((byte) (pixel >>> 24));
        }
        pixels.flip();
        int id = GL11.glGenTextures();
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, id);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA, image.getWidth(), image.getHeight(), 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, pixels);
        return id;
    }

    public int func_175063_a(String text, float x, float y, int color) { return func_175065_a(text, x, y, color, true); }

    public int func_78276_b(String text, int x, int y, int color) { return func_175065_a(text, x, y, color, false); }

    public boolean func_82883_a() { return unicodeFlag; }

    public boolean func_78260_a() { return bidiFlag; }
}
