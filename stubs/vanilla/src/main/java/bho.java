// Stand-in for Minecraft 1.8.9's obfuscated chunk render dispatcher bho (ChunkRenderDispatcher).
public class bho {
	/** Uploads pending chunks; the stand-in world has no terrain, so none are pending. */
	public boolean a(long finishTimeNanos) {
		return false;
	}
}
