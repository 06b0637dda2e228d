// Stand-in for Minecraft 1.8.9's obfuscated world renderer bfr (RenderGlobal).
import java.util.ArrayList;
import java.util.List;

public class bfr {
	private final ave mc;
	/** The entities of the last entity pass. */
	public final List<pk> rendered = new ArrayList<pk>();
	/** The facings the last terrain pass looked through. */
	public cq[] facings;

	public bfr(ave minecraft) {
		mc = minecraft;
	}

	/** Renders the entities whose chunk is loaded, relative to the view entity. */
	public void a(pk viewEntity, bia camera, float partialTicks) {
		rendered.clear();
		for (pk entity : mc.f.entities) {
			if (mc.f.e(new cj(entity))) {
				rendered.add(entity);
				mc.renderManager.a(entity, entity.s - viewEntity.s, entity.t - viewEntity.t, entity.u - viewEntity.u, entity.y, partialTicks, false);
			}
		}
	}

	/** Sets up the terrain around the view entity; the stand-in world has none, so only the facings are looked through. */
	public void a(pk viewEntity, double partialTicks, bia camera, int frameCount, boolean spectator) {
		facings = cq.values();
	}

	/** Updates the terrain chunks; the stand-in world has none. */
	public void a(long finishTimeNanos) {
	}
}
