// Stand-in for Minecraft 1.8.9's obfuscated server player list lx (ServerConfigurationManager).
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class lx {
	public final List<lf> players = new ArrayList<lf>();

	public lf a(UUID id) {
		for (lf player : players) if (player.aK().equals(id)) return player;
		return null;
	}
}
