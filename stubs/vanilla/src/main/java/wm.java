// Stand-in for Minecraft 1.8.9's obfuscated player inventory wm (InventoryPlayer).
public class wm {
	public final zx[] b = new zx[4];
}
