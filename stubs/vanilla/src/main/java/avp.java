// Stand-in for Minecraft 1.8.9's obfuscated drawing helper avp (Gui); it draws nothing without a display.
public class avp {
	public static void a(int left, int top, int right, int bottom, int color) {
	}
}
