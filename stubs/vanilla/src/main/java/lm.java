// Stand-in for Minecraft 1.8.9's obfuscated server play handler lm (NetHandlerPlayServer).
public class lm {
	private final lf player;

	public lm(lf player) {
		this.player = player;
	}

	public void a(double x, double y, double z, float yaw, float pitch) {
		player.s = x;
		player.t = y;
		player.u = z;
		player.y = yaw;
		player.z = pitch;
	}
}
