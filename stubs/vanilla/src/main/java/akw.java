// Stand-in for Minecraft 1.8.9's obfuscated tile entity akw (TileEntity).
public class akw {
}
