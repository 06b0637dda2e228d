// Stand-in for Minecraft 1.8.9's obfuscated server player class lf (EntityPlayerMP).
import com.mojang.authlib.GameProfile;

public class lf extends wn {
	public lm a;

	/** The server's player of a profile, connected to the client's player. */
	public lf(GameProfile profile, pk client) {
		super(profile);
		a = new lm(this, client);
	}
}
