// Stand-in for Minecraft 1.8.9's obfuscated mouse helper avf (MouseHelper).
import org.lwjgl.input.Mouse;

public class avf {
	public int a;
	public int b;

	/** Takes the mouse movement since the last call. */
	public void c() {
		a = Mouse.getDX();
		b = Mouse.getDY();
	}
}
