// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.scoreboard.ScorePlayerTeam, written from 002_forge's callers.
package net.minecraft.scoreboard;

import net.minecraft.util.EnumChatFormatting;

public class ScorePlayerTeam extends Team {
    private final String name;
    public String prefix = "";
    public String suffix = "";
    public EnumChatFormatting chatFormat = EnumChatFormatting.RESET;
    public EnumVisible nameTagVisibility = EnumVisible.ALWAYS;

    /**
     * The game's constructor also takes the owning scoreboard; this one takes only the name.
     */
    public ScorePlayerTeam(String name) { this.name = name; }

    public EnumVisible func_178770_i() { return nameTagVisibility; }

    public EnumChatFormatting func_178775_l() { return chatFormat; }

    public String formatString(String name) { return prefix + name + suffix; }

    public static String func_96667_a(Team team, String name) { return team == null ? name : team.formatString(name); }
}
