// Stand-in for Minecraft 1.8.9's obfuscated render manager biu (RenderManager).
public class biu {
	/** Renders the entity at the given offset; invisible entities are not drawn. */
	public boolean a(pk entity, double x, double y, double z, float yaw, float partialTicks, boolean hideBoundingBox) {
		return !entity.ax();
	}
}
