// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.scoreboard.Team, written from 002_forge's callers.
package net.minecraft.scoreboard;

public abstract class Team {
    public abstract EnumVisible func_178770_i();

    public abstract String formatString(String name);

    public enum EnumVisible { ALWAYS, NEVER, HIDE_FOR_OTHER_TEAMS, HIDE_FOR_OWN_TEAM }
}
