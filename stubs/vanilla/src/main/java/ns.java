// Stand-in for Minecraft 1.8.9's obfuscated math helper ns (MathHelper).
public class ns {
	public static int c(double value) {
		int truncated = (int) value;
		return value < truncated ? truncated - 1 : truncated;
	}
}
