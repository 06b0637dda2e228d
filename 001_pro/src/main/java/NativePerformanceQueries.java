
/**
 * Holds two helpers. facings returns one shared cached array from cq.values(). isEntityChunkLoaded
 * bounds ns.c of entity.s and entity.u to ±30,000,000, then asks world.a at chunk coordinates from
 * a 4-bit shift, so block -17 gives chunk -2.
 */
public final class NativePerformanceQueries {
	private static final int WORLD_LIMIT = 30_000_000;
	private static final cq[] FACINGS = cq.values();

	private NativePerformanceQueries() {
	}

	public static cq[] facings() {
		return FACINGS;
	}

	public static boolean isEntityChunkLoaded(final bdb world, final pk entity) {
		final int blockX = ns.c(entity.s);
		final int blockZ = ns.c(entity.u);
		if (blockX < -WORLD_LIMIT || blockZ < -WORLD_LIMIT || blockX >= WORLD_LIMIT || blockZ >= WORLD_LIMIT)
			return false;
		return world.a(blockX >> 4, blockZ >> 4, true);
	}
}
