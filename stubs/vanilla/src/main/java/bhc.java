// Stand-in for Minecraft 1.8.9's obfuscated tile entity renderer bhc (TileEntityRendererDispatcher); the stand-in world has no tile entities.
public class bhc {
	public void a(akw tileEntity, float partialTicks, int destroyStage) {
	}
}
