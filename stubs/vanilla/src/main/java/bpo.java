// Stand-in for Minecraft 1.8.9's obfuscated integrated server bpo (IntegratedServer): one world with its game rules, and the local player.
public class bpo {
	private final String worldName;
	private final adm world = new adm();
	private final lx players = new lx();
	private boolean running = true;

	/** The client's player joins at once: the server's player shares its profile, and its connection reaches the client's player. */
	public bpo(String worldName, bew client) {
		this.worldName = worldName;
		lf player = new lf(client.cd(), client);
		player.o = world;
		players.players.add(player);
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
