// Stand-in for Minecraft 1.8.9's obfuscated main menu aya (GuiMainMenu): the title on a dark background.
public class aya extends axu {
	public void a(int mouseX, int mouseY, float partialTicks) {
		c(0);
		q.a("Minecraft 1.8.9", (l - q.a("Minecraft 1.8.9")) / 2F, m / 3F, 0xFFFFFFFF, true);
	}

	/** Escape does not close the main menu: there is nothing behind it. */
	protected void a(char character, int keyCode) {
	}
}
