// Stand-in for Minecraft 1.8.9's obfuscated client player class bet (AbstractClientPlayer).
import com.mojang.authlib.GameProfile;

public class bet extends wn {
	public bet() {
	}

	public bet(GameProfile profile) {
		super(profile);
	}
}
