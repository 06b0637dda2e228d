// Stand-in for Minecraft 1.8.9's obfuscated entity renderer bfk (EntityRenderer); the stand-in draws nothing without a display.
public class bfk {
	public void a(float partialTicks, long nanoTime) {
	}

	public void a(int pass, float partialTicks, long finishTimeNanos) {
	}
}
