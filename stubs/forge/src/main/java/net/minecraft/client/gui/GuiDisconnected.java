// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.gui.GuiDisconnected, written from 002_forge's callers.
package net.minecraft.client.gui;

import net.minecraft.util.IChatComponent;

public class GuiDisconnected extends GuiScreen {
    private final GuiScreen parent;
    private final IChatComponent message;

    public GuiDisconnected(GuiScreen parent, IChatComponent message) {
        this.parent = parent;
        this.message = message;
    }
}
