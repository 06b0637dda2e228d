// Stand-in for Minecraft 1.8.9's obfuscated client play handler bcy (NetHandlerPlayClient).
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class bcy {
	public final Map<UUID, bdc> players = new HashMap<UUID, bdc>();

	public bdc a(UUID id) {
		return players.get(id);
	}
}
