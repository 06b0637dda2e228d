// Stand-in for Minecraft 1.8.9's obfuscated key binding avb (KeyBinding).
import java.util.ArrayList;
import java.util.List;

public class avb {
	private static final List<avb> BINDINGS = new ArrayList<avb>();
	private final int keyCode;
	public boolean pressed;

	public avb(int keyCode) {
		this.keyCode = keyCode;
		BINDINGS.add(this);
	}

	public static void a(int keyCode, boolean pressed) {
		// Sets every match; vanilla sets one, never code 0.
		for (avb binding : BINDINGS) if (binding.keyCode == keyCode) binding.pressed = pressed;
	}

	public int h() {
		return keyCode;
	}
}
