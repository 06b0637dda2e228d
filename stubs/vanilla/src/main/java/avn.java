// Stand-in for Minecraft 1.8.9's obfuscated font renderer avn (FontRenderer): six pixels a character, lines of nine.
import java.util.LinkedHashMap;
import java.util.Map;

public class avn {
	public int a = 9;
	/** The texts drawn in the current frame, each with its colour. */
	public final Map<String, Integer> drawn = new LinkedHashMap<String, Integer>();

	public int a(String text, float x, float y, int color, boolean shadow) {
		drawn.put(text, color);
		return (int) x + a(text);
	}

	public int a(String text) {
		return text.length() * 6;
	}
}
