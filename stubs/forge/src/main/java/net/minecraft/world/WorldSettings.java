// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.world.WorldSettings, written from 002_forge's callers.
package net.minecraft.world;

public class WorldSettings {
    public final long seed;
    public final GameType gameType;
    public final WorldType worldType;
    public boolean commandsAllowed;
    public String generatorOptions = "";

    /**
     * mapFeatures and hardcore are ignored in this stub, whereas Minecraft's WorldSettings keeps
     * both.
     */
    public WorldSettings(long seed, GameType gameType, boolean mapFeatures, boolean hardcore, WorldType worldType) {
        this.seed = seed;
        this.gameType = gameType;
        this.worldType = worldType;
    }

    public WorldSettings func_77166_b() {
        commandsAllowed = true;
        return this;
    }

    public WorldSettings func_82750_a(String options) {
        generatorOptions = options;
        return this;
    }

    public enum GameType { SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR }
}
