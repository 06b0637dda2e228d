// Stand-in for Minecraft 1.8.9's obfuscated server play handler lm (NetHandlerPlayServer): the server's end of the local player's connection.
public class lm {
	private final lf player;
	private final pk client;

	public lm(lf player, pk client) {
		this.player = player;
		this.client = client;
	}

	/** Places the player, and the client's player takes the same place and rotation, as the game's position packet gives it. */
	public void a(double x, double y, double z, float yaw, float pitch) {
		for (pk entity : new pk[] {player, client}) {
			entity.s = x;
			entity.t = y;
			entity.u = z;
			entity.y = yaw;
			entity.z = pitch;
		}
	}
}
