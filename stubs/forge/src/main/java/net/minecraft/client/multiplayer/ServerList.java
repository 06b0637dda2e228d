// Stand-in for Minecraft 1.8.9 as Forge runs it: net.minecraft.client.multiplayer.ServerList, the servers of servers.dat in the game directory, one server a line, its name and address split by the last comma as the vanilla stand-in keeps them, written from 001_pro's SharedServerListTransformer.
package net.minecraft.client.multiplayer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;

public class ServerList {
    private final Minecraft minecraft;
    private final List<ServerData> servers = new ArrayList<>();

    public ServerList(Minecraft minecraft) {
        this.minecraft = minecraft;
        loadServerList();
    }

    /** Reads servers.dat; a missing file is an empty list. */
    public void loadServerList() {
        servers.clear();
        File file = new File(minecraft.field_71412_D, "servers.dat");
        if (!file.isFile()) return;
        try {
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                int comma = line.lastIndexOf(',');
                servers.add(new ServerData(line.substring(0, Math.max(0, comma)), line.substring(comma + 1), false));
            }
        } catch (IOException failure) {
            failure.printStackTrace();
        }
    }

    /** Writes servers.dat. */
    public void saveServerList() {
        List<String> lines = new ArrayList<>();
        for (ServerData server : servers) lines.add(server.field_78847_a + "," + server.field_78845_b);
        try {
            Files.write(new File(minecraft.field_71412_D, "servers.dat").toPath(), lines, StandardCharsets.UTF_8);
        } catch (IOException failure) {
            failure.printStackTrace();
        }
    }

    public ServerData getServerData(int index) { return servers.get(index); }

    public void addServerData(ServerData server) { servers.add(server); }

    public int countServers() { return servers.size(); }
}
