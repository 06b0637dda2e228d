// Stand-in for Minecraft 1.8.9's obfuscated integrated server bpo (IntegratedServer).
public class bpo {
	private final String worldName;
	private final lx players = new lx();
	private boolean running = true;

	public bpo(String worldName) {
		this.worldName = worldName;
	}

	public boolean v() {
		return running;
	}

	public String U() {
		return worldName;
	}

	/** Runs the task; this stand-in server has no thread of its own. */
	public void a(Runnable task) {
		task.run();
	}

	public lx ap() {
		return players;
	}
}
