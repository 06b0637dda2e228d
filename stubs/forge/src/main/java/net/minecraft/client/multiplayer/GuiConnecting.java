// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.multiplayer.GuiConnecting, written from 002_forge's callers.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;

public class GuiConnecting extends GuiScreen {
    private final GuiScreen parent;

    /** Joins the server through a loopback connection. */
    public GuiConnecting(GuiScreen parent, Minecraft minecraft, ServerData data) {
        this.parent = parent;
        minecraft.setServerData(data);
    }
}
