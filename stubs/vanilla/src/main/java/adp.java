// Stand-in for Minecraft 1.8.9's obfuscated world settings adp (WorldSettings) and its game type enum adp.a.
public class adp {
	public enum a {
		b
	}

	public final long seed;
	public final a gameType;
	public final boolean mapFeatures;
	public final boolean hardcore;
	public final adr worldType;

	public adp(long seed, a gameType, boolean mapFeatures, boolean hardcore, adr worldType) {
		this.seed = seed;
		this.gameType = gameType;
		this.mapFeatures = mapFeatures;
		this.hardcore = hardcore;
		this.worldType = worldType;
	}
}
