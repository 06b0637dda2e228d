// Stand-in for Minecraft 1.8.9's obfuscated scaled resolution avr (ScaledResolution).
public class avr {
	private final int width;
	private final int height;

	/** The largest whole scale that leaves at least 320 by 240. */
	public avr(ave minecraft) {
		int scale = 1;
		while (minecraft.d / (scale + 1) >= 320 && minecraft.e / (scale + 1) >= 240) scale++;
		width = minecraft.d / scale;
		height = minecraft.e / scale;
	}

	public int a() {
		return width;
	}

	public int b() {
		return height;
	}
}
