// Stand-in for Minecraft 1.8.9's obfuscated player class wn (EntityPlayer).
import java.util.UUID;

import com.mojang.authlib.GameProfile;

public class wn extends pr {
	public final wm bi = new wm();
	private final GameProfile profile;

	public wn() {
		profile = new GameProfile(super.aK());
	}

	/** A player of the given profile, whose id is the player's id. */
	public wn(GameProfile profile) {
		this.profile = profile;
	}

	public UUID aK() {
		return profile.getId();
	}

	public GameProfile cd() {
		return profile;
	}
}
