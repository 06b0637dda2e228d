// Stand-in for Minecraft 1.8.9's obfuscated world class adm (World).
public class adm {
	private final adk rules = new adk();

	public adk Q() {
		return rules;
	}
}
