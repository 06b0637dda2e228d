// Stand-in for Minecraft 1.8.9's obfuscated client world bdb (WorldClient).
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class bdb extends adm {
	public final List<pk> entities = new ArrayList<pk>();
	private final Set<Long> loadedChunks = new HashSet<Long>();

	public void loadChunk(int x, int z) {
		loadedChunks.add(key(x, z));
	}

	public boolean e(cj pos) {
		return a(pos.x >> 4, pos.z >> 4, true);
	}

	/**
	 * Ignores allowEmpty; the game's WorldClient counts any chunk as loaded when it is true.
	 */
	protected boolean a(int x, int z, boolean allowEmpty) {
		return loadedChunks.contains(key(x, z));
	}

	private static long key(int x, int z) {
		return (long) x << 32 | z & 0xFFFFFFFFL;
	}
}
