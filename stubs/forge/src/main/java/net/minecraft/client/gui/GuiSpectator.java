// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.gui.GuiSpectator, written from 002_forge's callers.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

public class GuiSpectator {
    private int selected;
    private boolean menuActive;

    public GuiSpectator(Minecraft minecraft) {}

    public void func_175261_b() { menuActive = !menuActive; }

    public boolean func_175262_a() { return menuActive; }

    public void func_175259_b(int direction) { selected = Math.floorMod(selected + direction, 9); }
}
