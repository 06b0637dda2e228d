// Stand-in for Minecraft 1.8.9's obfuscated game settings avh (GameSettings).
public class avh {
	public final avb Y = new avb(17);
}
