// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.multiplayer.GuiConnecting, written from 002_forge's callers: a TCP connection to the server's address.
package net.minecraft.client.multiplayer;

import java.io.IOException;
import java.net.InetSocketAddress;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiDisconnected;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.network.NetworkManager;
import net.minecraft.util.ChatComponentText;

public class GuiConnecting extends GuiScreen {
    private final GuiScreen parent;
    private volatile NetworkManager connection;
    private volatile IOException failure;
    private volatile boolean cancelled;

    /** Connects, on a thread of its own, to the server's address: host, or host:port with 25565 as the default port. */
    public GuiConnecting(GuiScreen parent, Minecraft minecraft, ServerData data) {
        this.parent = parent;
        minecraft.setServerData(data);
        String address = data.field_78845_b;
        int colon = address.lastIndexOf(':');
        boolean port = colon > 0 && (address.indexOf(':') == colon || address.charAt(colon - 1) == ']');
        String host = (port ? address.substring(0, colon) : address).replace("[", "").replace("]", "");
        int number = port ? Integer.parseInt(address.substring(colon + 1)) : 25565;
        Thread connector = new Thread(() -> {
            try {
                NetworkManager made = NetworkManager.connect(new InetSocketAddress(host, number));
                if (cancelled) made.close();
                else connection = made;
            } catch (IOException refused) {
                System.err.println("[Client] Couldn't connect to server " + host + ":" + number + ": " + refused);
                failure = refused;
            }
        }, "Server Connector");
        connector.setDaemon(true);
        connector.start();
    }

    @Override
    public void func_73866_w_() {
        field_146292_n.add(new GuiButton(0, field_146294_l / 2 - 100, field_146295_m / 4 + 132, 200, 20, "Cancel"));
    }

    /** A tick: into the server's world once connected, to the disconnected screen when the connection failed. */
    @Override
    public void func_73876_c() {
        if (cancelled) return;
        if (connection != null) field_146297_k.joinServer(connection);
        else if (failure != null) field_146297_k.func_147108_a(new GuiDisconnected(parent, "connect.failed", new ChatComponentText(failure.getMessage())));
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        cancelled = true;
        if (connection != null) connection.close();
        field_146297_k.func_147108_a(parent);
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        func_146276_q_();
        func_73732_a(field_146289_q, "Connecting to the server...", field_146294_l / 2, field_146295_m / 2 - 50, 0xFFFFFFFF);
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    @Override
    public boolean func_73868_f() { return false; }
}
