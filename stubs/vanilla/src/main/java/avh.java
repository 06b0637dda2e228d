// Stand-in for Minecraft 1.8.9's obfuscated game settings avh (GameSettings): the movement key bindings, W A S D.
public class avh {
	public final avb Y = new avb(17);
	public final avb back = new avb(31);
	public final avb left = new avb(30);
	public final avb right = new avb(32);
}
