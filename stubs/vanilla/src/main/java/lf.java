// Stand-in for Minecraft 1.8.9's obfuscated server player class lf (EntityPlayerMP).
public class lf extends wn {
	public lm a = new lm(this);
}
