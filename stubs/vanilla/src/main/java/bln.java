// Stand-in for Minecraft 1.8.9's obfuscated player renderer bln (RenderPlayer): a blank figure and its layers.
import java.util.ArrayList;
import java.util.List;

import org.lwjgl.opengl.GL11;

public class bln {
	public final biu renderManager;
	public final boolean smallArms;
	public final List<blb<bet>> layers = new ArrayList<blb<bet>>();

	public bln(biu renderManager, boolean smallArms) {
		this.renderManager = renderManager;
		this.smallArms = smallArms;
	}

	public boolean a(blb<bet> layer) {
		return layers.add(layer);
	}

	/**
	 * Draws the player in model space, as the layers expect it: origin at the neck, y down, the
	 * back towards +z, a block a unit. The figure is a box from the head's top to the feet.
	 */
	public void render(bet player, double x, double y, double z, float yaw, float partialTicks) {
		GL11.glPushMatrix();
		GL11.glTranslated(x, y, z);
		GL11.glRotatef(180F - yaw, 0F, 1F, 0F);
		GL11.glScalef(-1F, -1F, 1F);
		GL11.glTranslatef(0F, -1.5F, 0F);
		biu.box(-0.25D, -0.5D, -0.125D, 0.25D, 1.5D, 0.125D, 0x3A6EB0);
		// The game counts a player's age in ticks; the stand-in's players do not tick, so the clock stands in.
		float ageInTicks = System.currentTimeMillis() % 3600000L / 50F;
		for (blb<bet> layer : layers) layer.a(player, 0F, 0F, partialTicks, ageInTicks, 0F, 0F, 0.0625F);
		GL11.glPopMatrix();
	}
}
