// Stand-in for Minecraft 1.8.9's obfuscated potion effect pf (PotionEffect).
public class pf {
	private final String name;
	private final int amplifier;
	private int duration;

	public pf(String name, int amplifier, int duration) {
		this.name = name;
		this.amplifier = amplifier;
		this.duration = duration;
	}

	public String g() {
		return name;
	}

	public int c() {
		return amplifier;
	}

	public int b() {
		return duration;
	}

	/** One tick less; false once the effect has run out. */
	public boolean update() {
		return --duration > 0;
	}
}
