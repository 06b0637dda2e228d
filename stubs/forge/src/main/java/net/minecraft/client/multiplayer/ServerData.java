// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.multiplayer.ServerData, written from 002_forge's callers.
package net.minecraft.client.multiplayer;

public class ServerData {
    public String field_78847_a;
    public String field_78845_b;
    private final boolean lan;
    private ServerResourceMode resourceMode = ServerResourceMode.PROMPT;

    public ServerData(String name, String ip, boolean lan) {
        field_78847_a = name;
        field_78845_b = ip;
        this.lan = lan;
    }

    public boolean func_181041_d() { return lan; }

    public void func_152584_a(ServerResourceMode mode) { resourceMode = mode; }

    public ServerResourceMode func_152586_b() { return resourceMode; }

    public enum ServerResourceMode { ENABLED, DISABLED, PROMPT }
}
