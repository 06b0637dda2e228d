// Stand-in for Minecraft 1.8.9's obfuscated world type adr (WorldType).
public class adr {
	public static final adr c = new adr("flat");
	public final String name;

	private adr(String name) {
		this.name = name;
	}
}
