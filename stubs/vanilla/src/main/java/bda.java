// Stand-in for Minecraft 1.8.9's obfuscated player controller bda (PlayerControllerMP).
public class bda {
	/** Attacks the target; the stand-in's entities take no damage. */
	public void a(wn player, pk target) {
	}
}
