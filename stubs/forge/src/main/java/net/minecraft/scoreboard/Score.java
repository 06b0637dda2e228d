// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.scoreboard.Score, written from 002_forge's callers.
package net.minecraft.scoreboard;

public class Score {
    private final ScoreObjective objective;
    private final String playerName;
    private int points;

    public Score(ScoreObjective objective, String playerName, int points) {
        this.objective = objective;
        this.playerName = playerName;
        this.points = points;
    }

    public ScoreObjective objective() { return objective; }

    public String func_96653_e() { return playerName; }

    public int func_96652_c() { return points; }
}
