// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.server.MinecraftServer, written from 002_forge's callers.
package net.minecraft.server;

import java.util.ArrayDeque;
import java.util.Queue;
import net.minecraft.network.NetworkSystem;
import net.minecraft.server.management.ServerConfigurationManager;
import net.minecraft.world.WorldServer;

public abstract class MinecraftServer {
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final ServerConfigurationManager configurationManager = new ServerConfigurationManager();
    private final NetworkSystem networkSystem = new NetworkSystem();
    protected final String folderName;
    protected volatile boolean running = true;

    protected MinecraftServer(String folderName) { this.folderName = folderName; }

    public abstract WorldServer func_71218_a(int dimension);

    public String func_71270_I() { return folderName; }

    public boolean func_71278_l() { return running; }

    /** Queues the task for the server's next tick. */
    public Object func_152344_a(Runnable task) {
        // This stub queues the task even on the server thread and returns null, while the game
        // runs such a call at once and returns a future.
        synchronized (tasks) { tasks.add(task); }
        return null;
    }

    /** Runs the queued tasks. */
    public void tick() {
        while (true) {
            Runnable task;
            synchronized (tasks) { task = tasks.poll(); }
            if (task == null) return;
            task.run();
        }
    }

    public ServerConfigurationManager func_71203_ab() { return configurationManager; }

    public NetworkSystem func_147137_ag() { return networkSystem; }
}
