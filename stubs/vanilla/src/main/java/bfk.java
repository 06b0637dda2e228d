// Stand-in for Minecraft 1.8.9's obfuscated entity renderer bfk (EntityRenderer): the world from the player's eyes, then the HUD and the open screen.
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;

public class bfk {
	private final ave mc;
	private int frameCount;

	public bfk(ave minecraft) {
		mc = minecraft;
	}

	/** One frame: the world pass and the in-game HUD while there is a world, then the open screen at the scaled resolution. */
	public void a(float partialTicks, long nanoTime) {
		if (mc.f != null) a(2, partialTicks, nanoTime);
		else GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);
		avr resolution = new avr(mc);
		GL11.glDisable(GL11.GL_DEPTH_TEST);
		GL11.glMatrixMode(GL11.GL_PROJECTION);
		GL11.glLoadIdentity();
		GL11.glOrtho(0, resolution.a(), resolution.b(), 0, -1, 1);
		GL11.glMatrixMode(GL11.GL_MODELVIEW);
		GL11.glLoadIdentity();
		if (mc.f != null) mc.ingameGui.a(partialTicks);
		if (mc.m != null) mc.m.a(Mouse.getX() * resolution.a() / mc.d, resolution.b() - Mouse.getY() * resolution.b() / mc.e - 1, partialTicks);
	}

	/** The world pass: sky, ground, the entities and the particles, seen from the player's eyes with a 70 degree field of view. */
	public void a(int pass, float partialTicks, long finishTimeNanos) {
		bew view = mc.h;
		mouseOver(view);
		GL11.glViewport(0, 0, mc.d, mc.e);
		GL11.glClearColor(0.62F, 0.76F, 1F, 1F);
		GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
		GL11.glMatrixMode(GL11.GL_PROJECTION);
		GL11.glLoadIdentity();
		double top = 0.05D * Math.tan(Math.toRadians(35));
		GL11.glFrustum(-top * mc.d / mc.e, top * mc.d / mc.e, -top, top, 0.05D, 256D);
		GL11.glMatrixMode(GL11.GL_MODELVIEW);
		GL11.glLoadIdentity();
		GL11.glRotatef(view.z, 1F, 0F, 0F);
		GL11.glRotatef(view.y + 180F, 0F, 1F, 0F);
		// Everything is drawn relative to the player's feet.
		GL11.glTranslated(0D, view.t - view.e(partialTicks).y, 0D);
		GL11.glEnable(GL11.GL_DEPTH_TEST);
		mc.renderGlobal.a(view, partialTicks, null, frameCount++, false);
		mc.renderGlobal.a(finishTimeNanos);
		// Grass stands in for the ground, with a grid of the blocks, so that moving and turning show.
		biu.box(-256D, -1D, -256D, 256D, -0.01D, 256D, 0x74A859);
		GL11.glColor3f(0.3F, 0.5F, 0.24F);
		GL11.glBegin(GL11.GL_LINES);
		double offsetX = Math.floor(view.s) - view.s, offsetZ = Math.floor(view.u) - view.u;
		for (int line = -32; line <= 32; line++) {
			GL11.glVertex3d(line + offsetX, 0D, offsetZ - 32);
			GL11.glVertex3d(line + offsetX, 0D, offsetZ + 32);
			GL11.glVertex3d(offsetX - 32, 0D, line + offsetZ);
			GL11.glVertex3d(offsetX + 32, 0D, line + offsetZ);
		}
		GL11.glEnd();
		mc.renderGlobal.a(view, null, partialTicks);
		mc.effectRenderer.a(view, partialTicks);
		mc.effectRenderer.b(view, partialTicks);
	}

	/** The crosshair target: the nearest entity box, 0.6 wide and 1.8 tall, that the look from the eyes enters within three blocks. */
	private void mouseOver(pk view) {
		aui eyes = view.e(1F);
		double yaw = Math.toRadians(view.y), pitch = Math.toRadians(view.z);
		double[] from = {eyes.x, eyes.y, eyes.z};
		double[] look = {-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch)};
		double nearest = 3D;
		mc.s = null;
		for (pk entity : mc.f.entities) {
			double[] low = {entity.s - 0.3D, entity.t, entity.u - 0.3D}, high = {entity.s + 0.3D, entity.t + 1.8D, entity.u + 0.3D};
			double enter = 0D, exit = nearest;
			for (int axis = 0; axis < 3; axis++) {
				double first = (low[axis] - from[axis]) / look[axis], second = (high[axis] - from[axis]) / look[axis];
				enter = Math.max(enter, Math.min(first, second));
				exit = Math.min(exit, Math.max(first, second));
			}
			if (enter <= exit) {
				nearest = enter;
				mc.s = new auh(new aui(from[0] + look[0] * enter, from[1] + look[1] * enter, from[2] + look[2] * enter), entity);
			}
		}
	}
}
