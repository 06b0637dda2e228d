// Stand-in for Minecraft 1.8.9's obfuscated local player class bew (EntityPlayerSP).
import java.util.Iterator;

public class bew extends bet {
	public bcy a;

	/** One tick: the movement keys walk the player along its yaw, sprinting ends with forward let go, and the potion effects count down. */
	public void update(avh settings) {
		int forward = (settings.Y.pressed ? 1 : 0) - (settings.back.pressed ? 1 : 0);
		int strafe = (settings.left.pressed ? 1 : 0) - (settings.right.pressed ? 1 : 0);
		if (forward <= 0) d(false);
		// Blocks a tick: sneaking, sprinting, walking.
		double speed = av() ? 0.065D : aw() ? 0.28D : 0.216D;
		double sin = Math.sin(Math.toRadians(y)), cos = Math.cos(Math.toRadians(y));
		s += (strafe * cos - forward * sin) * speed;
		u += (forward * cos + strafe * sin) * speed;
		for (Iterator<pf> effects = bl().iterator(); effects.hasNext();) {
			if (!effects.next().update()) effects.remove();
		}
	}
}
