// Stand-in for the Minecraft 1.8.9 server's start: a plain server on this machine's loopback address that the stand-in client joins over TCP.
package net.minecraft.server.dedicated;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.NetworkSystem;

public final class DedicatedServer {
    private DedicatedServer() {}

    /**
     * Listens on the loopback address at the port given (25565 by default) and keeps the
     * connections; a line on the standard input commands it: "list" names the connections, "kick"
     * ends them all, "stop" ends the server.
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 25565;
        NetworkSystem network = new NetworkSystem();
        network.func_151265_a(InetAddress.getLoopbackAddress(), port);
        System.out.println("[Server] Listening on " + InetAddress.getLoopbackAddress().getHostAddress() + ":" + port + "; commands: list, kick, stop");
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line = input.readLine(); line != null && !line.trim().equals("stop"); line = input.readLine()) {
            if (line.trim().equals("list")) for (NetworkManager connection : network.getConnections()) System.out.println("[Server] " + connection.func_74430_c());
            else if (line.trim().equals("kick")) {
                System.out.println("[Server] Dropping " + network.getConnections().size() + " connection(s)");
                network.dropConnections();
            }
        }
        network.func_151268_b();
    }
}
