// Stand-in for Minecraft 1.8.9's obfuscated entity class pk (Entity).
import java.util.UUID;

public class pk {
	public adm o;
	public double s;
	public double t;
	public double u;
	public double v;
	public double w;
	public double x;
	public float y;
	public float z;
	public float A;
	public float B;
	public boolean invisible;
	public boolean sprinting;
	public boolean sneaking;
	private final UUID id = UUID.randomUUID();

	public UUID aK() {
		return id;
	}

	public boolean ax() {
		return invisible;
	}

	public boolean aw() {
		return sprinting;
	}

	public boolean av() {
		return sneaking;
	}

	public void d(boolean value) {
		sprinting = value;
	}

	public void c(boolean value) {
		sneaking = value;
	}

	/** The eyes, 1.62 above the feet, 1.54 while sneaking. */
	public aui e(float partialTicks) {
		return new aui(s, t + (sneaking ? 1.54D : 1.62D), u);
	}
}
