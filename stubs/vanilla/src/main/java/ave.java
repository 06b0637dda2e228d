// Stand-in for Minecraft 1.8.9's obfuscated client class ave (Minecraft).
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.UUID;

import org.lwjgl.LWJGLException;
import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;

import com.mojang.authlib.GameProfile;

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
	public final avo ingameGui = new avo(this);
	public final bfk entityRenderer = new bfk(this);
	public final bfr renderGlobal = new bfr(this);
	public final biu renderManager = new biu();
	public final bec effectRenderer = new bec();
	public final avf mouseHelper = new avf();
	public bdf serverList;
	public boolean running = true;
	private bpo integratedServer;
	private int frames;
	private long frameSecond = System.currentTimeMillis();

	public ave(File gameDirectory) {
		v = gameDirectory;
	}

	/** Opens the window and runs 20 ticks a second and a frame a pass until shutdown; then the window closes and the JVM ends. */
	public void run() throws LWJGLException, IOException {
		Display.setDisplayMode(new DisplayMode(d, e));
		Display.setTitle("Minecraft 1.8.9");
		Display.create();
		startGame();
		long nextTick = System.nanoTime();
		while (running) {
			// At most ten ticks a pass, as the game's timer allows.
			for (int tick = 0; tick < 10 && System.nanoTime() >= nextTick; tick++) {
				s();
				nextTick += 50000000L;
			}
			av();
		}
		Display.destroy();
		System.exit(0);
	}

	/**
	 * Reads the server list and the world file that -Dstandin.world names, a properties file:
	 * position=x,y,z, yaw, pitch, ping, armor.<slot 0 boots to 3 helmet>=name,damage,max damage,
	 * potion.<n>=name,amplifier,ticks left, target=x,y,z and player.<n>=x,y,z[,uuid] for other players.
	 * With -Dstandin.mainMenu=true the game opens at the main menu instead, with no world.
	 */
	public void startGame() throws IOException {
		serverList = new bdf(this);
		if (Boolean.getBoolean("standin.mainMenu")) {
			a(new aya());
			return;
		}
		Properties world = new Properties();
		String file = System.getProperty("standin.world");
		if (file != null) {
			FileInputStream input = new FileInputStream(file);
			try {
				world.load(input);
			} finally {
				input.close();
			}
		}
		f = new bdb();
		h = new bew();
		place(h, world.getProperty("position", "0.5,64,0.5"));
		h.y = Float.parseFloat(world.getProperty("yaw", "0"));
		h.z = Float.parseFloat(world.getProperty("pitch", "0"));
		h.a = new bcy();
		h.a.players.put(h.aK(), new bdc(Integer.parseInt(world.getProperty("ping", "0"))));
		for (String key : world.stringPropertyNames()) {
			String[] value = world.getProperty(key).split(",");
			if (key.startsWith("armor.")) {
				h.bi.b[Integer.parseInt(key.substring(6))] = new zx(value[0], Integer.parseInt(value[1].trim()), Integer.parseInt(value[2].trim()));
			} else if (key.startsWith("potion.")) {
				h.bl().add(new pf(value[0], Integer.parseInt(value[1].trim()), Integer.parseInt(value[2].trim())));
			} else if (key.startsWith("player.")) {
				f.entities.add(place(value.length > 3 ? new bet(new GameProfile(UUID.fromString(value[3].trim()))) : new bet(), world.getProperty(key)));
			} else if (key.equals("target")) {
				f.entities.add(place(new pr(), world.getProperty(key)));
			}
		}
		// The chunks around the player are loaded; entities outside them are not rendered.
		for (int x = -8; x <= 8; x++) {
			for (int z = -8; z <= 8; z++) f.loadChunk((ns.c(h.s) >> 4) + x, (ns.c(h.u) >> 4) + z);
		}
	}

	private static pk place(pk entity, String position) {
		String[] value = position.split(",");
		entity.s = Double.parseDouble(value[0].trim());
		entity.t = Double.parseDouble(value[1].trim());
		entity.u = Double.parseDouble(value[2].trim());
		return entity;
	}

	/** One tick: the open screen takes the input, otherwise mouse and keyboard events drive the game; then the player moves. */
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
		if (h != null) h.update(t);
	}

	/** One frame: the mouse turns the player, the world, HUD and open screen are drawn; the frames of each second give the debug FPS. */
	public void av() {
		fontRenderer.drawn.clear();
		// The mouse is held by the window while no screen is open.
		if (Mouse.isGrabbed() != w) Mouse.setGrabbed(w);
		if (w) {
			mouseHelper.c();
			h.y += mouseHelper.a * 0.15F;
			h.z = Math.max(-90F, Math.min(90F, h.z - mouseHelper.b * 0.15F));
		}
		entityRenderer.a(0F, System.nanoTime());
		Display.update();
		Display.sync(60);
		if (Display.isCloseRequested()) m();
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

	/** Ends the game loop, after which the window closes and the JVM ends. */
	public void m() {
		running = false;
	}

	public boolean F() {
		return integratedServer != null;
	}

	public bpo G() {
		return integratedServer;
	}

	/** Starts the integrated server on the world, empty and flat, and joins it: the new player stands where the server places it. */
	public void a(String folder, String name, adp settings) {
		f = new bdb();
		h = new bew();
		integratedServer = new bpo(name, h);
		a((axu) null);
	}
}
