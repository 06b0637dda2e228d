// Stand-in for Minecraft 1.8.9's obfuscated player class wn (EntityPlayer).
import com.mojang.authlib.GameProfile;

public class wn extends pr {
	public final wm bi = new wm();
	private final GameProfile profile = new GameProfile(aK());

	public GameProfile cd() {
		return profile;
	}
}
