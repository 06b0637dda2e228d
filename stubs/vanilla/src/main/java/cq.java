// Stand-in for Minecraft 1.8.9's obfuscated facing enum cq (EnumFacing).
public enum cq {
	DOWN, UP, NORTH, SOUTH, WEST, EAST
}
