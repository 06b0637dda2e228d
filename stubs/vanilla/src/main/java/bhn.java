// Stand-in for Minecraft 1.8.9's obfuscated chunk compile task bhn (ChunkCompileTaskGenerator).
public class bhn {
}
