// Stand-in for Minecraft 1.8.9's obfuscated main menu aya (GuiMainMenu).
public class aya extends axu {
}
