// Stand-in for Minecraft 1.8.9's Multiplayer screen (GuiMultiplayer), which the project does not name: the servers of
// the server list, each with its name and address, and a server added by name and address, saved through the server list.
public class MultiplayerScreen extends axu {
	private final axu parent;
	/** The name and the address being typed; Tab or a click moves between them. */
	private final String[] fields = {"", ""};
	private int focused;

	public MultiplayerScreen(axu parent) {
		this.parent = parent;
	}

	public void a(int mouseX, int mouseY, float partialTicks) {
		c(0);
		q.a("Play Multiplayer", (l - q.a("Play Multiplayer")) / 2F, 8, 0xFFFFFFFF, true);
		int y = 22;
		for (String[] server : j.serverList.servers) {
			if (y + 22 > m - 66) break;
			avp.a(l / 2 - 110, y, l / 2 + 110, y + 22, 0x80000000);
			q.a(server[0], l / 2 - 106, y + 2, 0xFFFFFFFF, false);
			q.a(server[1], l / 2 - 106, y + 12, 0xFF808080, false);
			y += 24;
		}
		q.a("Server Name", l / 2 - 110, m - 62, 0xFFA0A0A0, false);
		q.a("Server Address", l / 2 + 5, m - 62, 0xFFA0A0A0, false);
		field(0, l / 2 - 110, l / 2 - 5);
		field(1, l / 2 + 5, l / 2 + 110);
		button(this, "Add Server", l / 2 - 110, m - 26, l / 2 - 5);
		button(this, "Done", l / 2 + 5, m - 26, l / 2 + 110);
	}

	private void field(int index, int left, int right) {
		avp.a(left, m - 52, right, m - 32, focused == index ? 0xFFA0A0A0 : 0xFF404040);
		avp.a(left + 1, m - 51, right - 1, m - 33, 0xFF000000);
		String shown = fields[index] + (focused == index ? "_" : "");
		// A long text shows its end, as much of it as the field holds.
		while (q.a(shown) > right - left - 8) shown = shown.substring(1);
		q.a(shown, left + 4, m - 46, 0xFFE0E0E0, false);
	}

	/** A button: a grey box, twenty high, with its label in the middle. */
	static void button(axu screen, String label, int left, int top, int right) {
		avp.a(left, top, right, top + 20, 0xFF6F6F6F);
		screen.q.a(label, (left + right - screen.q.a(label)) / 2F, top + 6, 0xFFFFFFFF, true);
	}

	static boolean inside(int x, int y, int left, int top, int right) {
		return x >= left && x < right && y >= top && y < top + 20;
	}

	/** Escape goes back, Tab moves to the other field, Enter adds the server, Backspace takes a character off. */
	protected void a(char character, int keyCode) {
		if (keyCode == 1) j.a(parent);
		else if (keyCode == 15) focused = 1 - focused;
		else if (keyCode == 28) add();
		else if (keyCode == 14) fields[focused] = fields[focused].substring(0, Math.max(0, fields[focused].length() - 1));
		else if (character >= 32 && character != 127) fields[focused] += character;
	}

	protected void a(int mouseX, int mouseY, int button) {
		if (inside(mouseX, mouseY, l / 2 - 110, m - 52, l / 2 - 5)) focused = 0;
		else if (inside(mouseX, mouseY, l / 2 + 5, m - 52, l / 2 + 110)) focused = 1;
		else if (inside(mouseX, mouseY, l / 2 - 110, m - 26, l / 2 - 5)) add();
		else if (inside(mouseX, mouseY, l / 2 + 5, m - 26, l / 2 + 110)) j.a(parent);
	}

	/** A server with an address joins the list, which is saved at once; the fields are emptied for the next. */
	private void add() {
		if (fields[1].length() == 0) return;
		j.serverList.servers.add(new String[] {fields[0], fields[1]});
		j.serverList.b();
		fields[0] = "";
		fields[1] = "";
		focused = 0;
	}
}
