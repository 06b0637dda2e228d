
/*
 * Draws cosmetics as a layer over the bet model. It returns early when player.ax() is true, and
 * otherwise looks up the CosmeticRenderSet for player.aK() and renders it with ageInTicks.
 */
import pro.alvarix.client.cosmetics.CosmeticGeometry;
import pro.alvarix.client.cosmetics.CosmeticRenderSet;
import pro.alvarix.client.cosmetics.AlvarixCosmeticsRuntime;

public final class NativeCosmeticsLayer implements blb<bet> {
	@Override
	public void a(bet player, float limbSwing, float limbSwingAmount, float partialTicks, float ageInTicks, float netHeadYaw, float headPitch, float modelScale) {
		if (player.ax()) return;
		final CosmeticRenderSet set = AlvarixCosmeticsRuntime.forPlayer(player.aK());
		CosmeticGeometry.render(set, ageInTicks);
	}

	@Override
	public boolean b() {
		return false;
	}
}
