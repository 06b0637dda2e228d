// Stand-in for Minecraft 1.8.9's obfuscated particle manager bec (EffectRenderer); the stand-in world has no particles.
public class bec {
	public void a(pk viewEntity, float partialTicks) {
	}

	public void b(pk viewEntity, float partialTicks) {
	}
}
