// Stand-in for Minecraft 1.8.9's obfuscated player list entry bdc (NetworkPlayerInfo).
public class bdc {
	private final int responseTime;

	public bdc(int responseTime) {
		this.responseTime = responseTime;
	}

	public int c() {
		return responseTime;
	}
}
