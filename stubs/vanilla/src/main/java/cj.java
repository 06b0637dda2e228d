// Stand-in for Minecraft 1.8.9's obfuscated block position cj (BlockPos).
public class cj {
	public final int x;
	public final int y;
	public final int z;

	public cj(pk entity) {
		x = ns.c(entity.s);
		y = ns.c(entity.t);
		z = ns.c(entity.u);
	}
}
