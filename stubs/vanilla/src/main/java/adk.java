// Stand-in for Minecraft 1.8.9's obfuscated game rules class adk (GameRules).
import java.util.HashMap;
import java.util.Map;

public class adk {
	public final Map<String, String> rules = new HashMap<String, String>();

	public void a(String rule, String value) {
		rules.put(rule, value);
	}
}
