// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.gui.inventory.GuiContainer, written from 002_forge's callers: a plain panel in the middle of the screen.
package net.minecraft.client.gui.inventory;

import java.io.IOException;
import net.minecraft.client.gui.GuiScreen;

public class GuiContainer extends GuiScreen {
    protected int xSize = 176;
    protected int ySize = 166;
    protected int guiLeft;
    protected int guiTop;

    @Override
    public void func_73866_w_() {
        guiLeft = (field_146294_l - xSize) / 2;
        guiTop = (field_146295_m - ySize) / 2;
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        func_146276_q_();
        func_146976_a(partialTicks, mouseX, mouseY);
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    /** The panel: light grey in a white and dark grey frame. */
    protected void func_146976_a(float partialTicks, int mouseX, int mouseY) {
        func_73734_a(guiLeft, guiTop, guiLeft + xSize, guiTop + ySize, 0xFF555555);
        func_73734_a(guiLeft, guiTop, guiLeft + xSize - 2, guiTop + ySize - 2, 0xFFFFFFFF);
        func_73734_a(guiLeft + 2, guiTop + 2, guiLeft + xSize - 2, guiTop + ySize - 2, 0xFFC6C6C6);
    }

    /** Escape or the inventory key closes the container. */
    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        if (keyCode == field_146297_k.field_71474_y.keyBindInventory.func_151463_i()) field_146297_k.func_147108_a(null);
        else super.func_73869_a(typedChar, keyCode);
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
        super.func_73864_a(mouseX, mouseY, mouseButton);
    }

    @Override
    protected void func_146286_b(int mouseX, int mouseY, int state) {
        super.func_146286_b(mouseX, mouseY, state);
    }

    @Override
    protected void func_146273_a(int mouseX, int mouseY, int clickedMouseButton, long timeSinceLastClick) {
        super.func_146273_a(mouseX, mouseY, clickedMouseButton, timeSinceLastClick);
    }

    @Override
    public boolean func_73868_f() { return false; }
}
