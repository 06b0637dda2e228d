// Stand-in for Minecraft 1.8.9's obfuscated vector aui (Vec3).
public class aui {
	public final double x;
	public final double y;
	public final double z;

	public aui(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public double f(aui other) {
		double dx = other.x - x, dy = other.y - y, dz = other.z - z;
		return Math.sqrt(dx * dx + dy * dy + dz * dz);
	}
}
