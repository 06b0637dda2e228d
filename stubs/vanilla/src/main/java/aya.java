// Stand-in for Minecraft 1.8.9's obfuscated main menu aya (GuiMainMenu): the title on a dark background and a Multiplayer button.
public class aya extends axu {
	public void a(int mouseX, int mouseY, float partialTicks) {
		c(0);
		q.a("Minecraft 1.8.9", (l - q.a("Minecraft 1.8.9")) / 2F, m / 3F, 0xFFFFFFFF, true);
		MultiplayerScreen.button(this, "Multiplayer", l / 2 - 100, m / 2, l / 2 + 100);
	}

	/** Escape does not close the main menu: there is nothing behind it. */
	protected void a(char character, int keyCode) {
	}

	/** The Multiplayer button opens the Multiplayer screen, on the server list read again. */
	protected void a(int mouseX, int mouseY, int button) {
		if (MultiplayerScreen.inside(mouseX, mouseY, l / 2 - 100, m / 2, l / 2 + 100)) {
			j.serverList.a();
			j.a(new MultiplayerScreen(this));
		}
	}
}
