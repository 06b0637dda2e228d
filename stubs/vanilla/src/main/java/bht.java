// Stand-in for Minecraft 1.8.9's obfuscated render chunk bht (RenderChunk); the stand-in world has no terrain to build.
public class bht {
	public void b(float x, float y, float z, bhn task) {
	}
}
