// Stand-in for Minecraft 1.8.9's obfuscated client class ave (Minecraft).
import java.io.File;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

public class ave {
	private static int debugFps;
	public int d = 854;
	public int e = 480;
	public bdb f;
	public bew h;
	public axu m;
	public auh s;
	public avh t = new avh();
	public final File v;
	public boolean w = true;
	public final avn fontRenderer = new avn();
	public bda playerController = new bda();
	public boolean running = true;
	private bpo integratedServer;
	private int frames;
	private long frameSecond = System.currentTimeMillis();

	public ave(File gameDirectory) {
		v = gameDirectory;
	}

	/** One tick: the open screen takes the input, otherwise mouse and keyboard events drive the game. */
	public void s() {
		if (m != null) {
			m.k();
		} else {
			while (Mouse.next()) {
				int button = Mouse.getEventButton();
				avb.a(button - 100, Mouse.getEventButtonState());
				if (Mouse.getEventButtonState()) {
					if (button == 0) aw();
					if (button == 1) ax();
				}
			}
			while (Keyboard.next()) Z();
		}
	}

	/** One frame; the frames of each second give the debug FPS. */
	public void av() {
		fontRenderer.drawn.clear();
		frames++;
		long now = System.currentTimeMillis();
		if (now - frameSecond >= 1000L) {
			debugFps = frames;
			frames = 0;
			frameSecond = now;
		}
	}

	/** The current keyboard event sets its key binding. */
	public void Z() {
		int key = Keyboard.getEventKey();
		avb.a(key, Keyboard.getEventKeyState());
	}

	/** Left click: attacks the entity under the crosshair. */
	public void aw() {
		if (h != null && s != null && s.entity != null) playerController.a(h, s.entity);
	}

	/** Right click: this stand-in has nothing to use. */
	public void ax() {
	}

	public static int ai() {
		return debugFps;
	}

	public void a(axu screen) {
		m = screen;
		w = screen == null;
		if (screen != null) {
			avr resolution = new avr(this);
			screen.j = this;
			screen.q = fontRenderer;
			screen.l = resolution.a();
			screen.m = resolution.b();
		}
	}

	public void m() {
		running = false;
	}

	public boolean F() {
		return integratedServer != null;
	}

	public bpo G() {
		return integratedServer;
	}

	public void a(String folder, String name, adp settings) {
		integratedServer = new bpo(name);
	}
}
