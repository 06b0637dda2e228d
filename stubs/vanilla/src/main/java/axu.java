// Stand-in for Minecraft 1.8.9's obfuscated screen class axu (GuiScreen).
import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

public class axu {
	public ave j;
	public int l;
	public int m;
	public avn q;
	public int heldButton = -1;

	public void a(int mouseX, int mouseY, float partialTicks) {
	}

	/** Escape closes the screen. */
	protected void a(char character, int keyCode) {
		if (keyCode == 1) j.a((axu) null);
	}

	/** A mouse button pressed at x, y of the screen. */
	protected void a(int mouseX, int mouseY, int button) {
	}

	/** Takes all pending input: mouse events, each press at its point of the screen, then keyboard events. */
	public void k() {
		while (Mouse.next()) {
			int button = Mouse.getEventButton();
			if (Mouse.getEventButtonState()) {
				heldButton = button;
				a(Mouse.getEventX() * l / j.d, m - Mouse.getEventY() * m / j.e - 1, button);
			} else if (button == heldButton) heldButton = -1;
		}
		while (Keyboard.next()) {
			if (Keyboard.getEventKeyState()) a(Keyboard.getEventCharacter(), Keyboard.getEventKey());
		}
	}

	public boolean d() {
		return true;
	}

	/** Darkens the whole screen behind the screen's own drawing. */
	public void c(int tint) {
		avp.a(0, 0, l, m, 0xC0101010);
	}
}
