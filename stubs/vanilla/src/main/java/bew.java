// Stand-in for Minecraft 1.8.9's obfuscated local player class bew (EntityPlayerSP).
public class bew extends bet {
	public bcy a;
}
