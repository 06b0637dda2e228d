// Stand-in for Minecraft 1.8.9's obfuscated drawing helper avp (Gui): flat rectangles in one colour.
import org.lwjgl.opengl.GL11;

public class avp {
	public static void a(int left, int top, int right, int bottom, int color) {
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		color(color);
		GL11.glRecti(left, top, right, bottom);
	}

	/** Sets the colour, alpha blended, from 0xAARRGGBB. */
	static void color(int argb) {
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		GL11.glColor4ub((byte) (argb >> 16), (byte) (argb >> 8), (byte) argb, (byte) (argb >>> 24));
	}
}
