// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.gui.GuiMultiplayer, written from 002_forge's callers.
package net.minecraft.client.gui;

public class GuiMultiplayer extends GuiScreen {
    private final GuiScreen parent;

    public GuiMultiplayer(GuiScreen parent) { this.parent = parent; }
}
