// Stand-in for Minecraft 1.8.9's obfuscated camera type bia (ICamera).
public interface bia {
}
