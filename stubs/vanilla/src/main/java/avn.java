// Stand-in for Minecraft 1.8.9's obfuscated font renderer avn (FontRenderer): Latin-1 glyphs drawn by AWT into one texture, six pixels a character, lines of nine.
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

public class avn {
	/** A glyph's cell in the texture: twice the six by nine pixels that it covers on screen, sixteen cells a row. */
	private static final int CELL_WIDTH = 12, CELL_HEIGHT = 18;
	public int a = 9;
	/** The texts drawn in the current frame, each with its colour. */
	public final Map<String, Integer> drawn = new LinkedHashMap<String, Integer>();
	private int texture;

	/** Draws the text, with a shadow one pixel down and right in a quarter of its colour; a colour without alpha is opaque. */
	public int a(String text, float x, float y, int color, boolean shadow) {
		drawn.put(text, color);
		if ((color & 0xFC000000) == 0) color |= 0xFF000000;
		if (shadow) draw(text, x + 1, y + 1, (color & 0xFCFCFC) >> 2 | color & 0xFF000000);
		draw(text, x, y, color);
		return (int) x + a(text);
	}

	public int a(String text) {
		return text.length() * 6;
	}

	private void draw(String text, float x, float y, int color) {
		if (texture == 0) texture = glyphs();
		GL11.glEnable(GL11.GL_TEXTURE_2D);
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
		avp.color(color);
		GL11.glBegin(GL11.GL_QUADS);
		for (int index = 0; index < text.length(); index++) {
			char character = text.charAt(index) < 256 ? text.charAt(index) : '?';
			float u = character % 16 / 16F, v = character / 16 / 16F, left = x + index * 6;
			GL11.glTexCoord2f(u, v);
			GL11.glVertex2f(left, y);
			GL11.glTexCoord2f(u, v + 1 / 16F);
			GL11.glVertex2f(left, y + 9);
			GL11.glTexCoord2f(u + 1 / 16F, v + 1 / 16F);
			GL11.glVertex2f(left + 6, y + 9);
			GL11.glTexCoord2f(u + 1 / 16F, v);
			GL11.glVertex2f(left + 6, y);
		}
		GL11.glEnd();
		GL11.glDisable(GL11.GL_TEXTURE_2D);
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
			// Kept to its cell: an accent above a capital would show under the glyph above it.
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
}
