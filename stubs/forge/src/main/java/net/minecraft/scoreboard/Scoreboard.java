// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.scoreboard.Scoreboard, written from 002_forge's callers.
package net.minecraft.scoreboard;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Scoreboard {
    private final Map<String, ScorePlayerTeam> teamsByPlayer = new HashMap<>();
    private final ScoreObjective[] displaySlots = new ScoreObjective[19];
    private final List<Score> scores = new ArrayList<>();

    public ScorePlayerTeam func_96509_i(String player) { return teamsByPlayer.get(player); }

    public void join(String player, ScorePlayerTeam team) { teamsByPlayer.put(player, team); }

    public ScoreObjective func_96539_a(int slot) { return displaySlots[slot]; }

    public void show(int slot, ScoreObjective objective) { displaySlots[slot] = objective; }

    public void add(Score score) { scores.add(score); }

    /** The objective's scores, lowest first. */
    public Collection<Score> func_96534_i(ScoreObjective objective) {
        List<Score> sorted = new ArrayList<>();
        for (Score score : scores) if (score.objective() == objective) sorted.add(score);
        // Scores with equal points keep the order they were added in, while the game breaks such
        // ties by player name, ignoring case.
        sorted.sort(Comparator.comparingInt(Score::func_96652_c));
        return sorted;
    }
}
