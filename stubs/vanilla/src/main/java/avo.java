// Stand-in for Minecraft 1.8.9's obfuscated in-game overlay avo (GuiIngame).
public class avo {
	public final ave j;

	public avo(ave minecraft) {
		j = minecraft;
	}

	/** Draws the overlay over the screen at its scaled size. */
	public void a(float partialTicks) {
		avr resolution = new avr(j);
		avp.a(resolution.a() / 2, resolution.b() / 2 - 4, resolution.a() / 2 + 1, resolution.b() / 2 + 5, 0xFFFFFFFF);
		avp.a(resolution.a() / 2 - 4, resolution.b() / 2, resolution.a() / 2 + 5, resolution.b() / 2 + 1, 0xFFFFFFFF);
	}

	public avn f() {
		return j.fontRenderer;
	}
}
