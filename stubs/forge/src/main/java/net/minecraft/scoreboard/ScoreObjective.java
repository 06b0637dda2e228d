// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.scoreboard.ScoreObjective, written from 002_forge's callers.
package net.minecraft.scoreboard;

public class ScoreObjective {
    private String displayName;

    public ScoreObjective(String displayName) { this.displayName = displayName; }

    public String func_96678_d() { return displayName; }

    public void setDisplayName(String name) { displayName = name; }
}
