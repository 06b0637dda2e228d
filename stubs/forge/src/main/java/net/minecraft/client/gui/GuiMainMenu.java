// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.gui.GuiMainMenu, written from 002_forge's callers.
package net.minecraft.client.gui;

public class GuiMainMenu extends GuiScreen {
    @Override
    public boolean func_73868_f() { return false; }
}
