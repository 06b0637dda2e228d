// Stand-in for Minecraft 1.8.9's obfuscated render manager biu (RenderManager): players through the player renderer, other entities as blank boxes.
import org.lwjgl.opengl.GL11;

public class biu {
	/** The corners of each face of a box, bit 0 for x, bit 1 for y, bit 2 for z: top, bottom, then the four sides. */
	private static final int[] FACES = {2, 3, 7, 6, 0, 4, 5, 1, 0, 2, 6, 4, 1, 5, 7, 3, 0, 1, 3, 2, 4, 6, 7, 5};
	public final bln playerRenderer = new bln(this, false);

	/** Renders the entity at the given offset; invisible entities are not drawn. */
	public boolean a(pk entity, double x, double y, double z, float yaw, float partialTicks, boolean hideBoundingBox) {
		if (entity.ax()) return false;
		if (entity instanceof bet) playerRenderer.render((bet) entity, x, y, z, yaw, partialTicks);
		else box(x - 0.3D, y, z - 0.3D, x + 0.3D, y + 1.8D, z + 0.3D, 0xB03A30);
		return true;
	}

	/** A box in one colour, each face a shade darker than the one before so that its edges show. */
	static void box(double x1, double y1, double z1, double x2, double y2, double z2, int rgb) {
		GL11.glDisable(GL11.GL_BLEND);
		GL11.glBegin(GL11.GL_QUADS);
		for (int index = 0; index < FACES.length; index++) {
			float light = 1F - index / 4 * 0.1F;
			GL11.glColor3f((rgb >> 16 & 255) * light / 255F, (rgb >> 8 & 255) * light / 255F, (rgb & 255) * light / 255F);
			int corner = FACES[index];
			GL11.glVertex3d((corner & 1) == 0 ? x1 : x2, (corner & 2) == 0 ? y1 : y2, (corner & 4) == 0 ? z1 : z2);
		}
		GL11.glEnd();
	}
}
