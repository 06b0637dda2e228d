// Stand-in for Minecraft 1.8.9's obfuscated client player class bet (AbstractClientPlayer).
public class bet extends wn {
}
