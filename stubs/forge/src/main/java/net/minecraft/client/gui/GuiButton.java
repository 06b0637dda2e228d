// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.gui.GuiButton, written from 002_forge's callers.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

public class GuiButton extends Gui {
    public int field_146127_k;
    public int xPosition;
    public int field_146129_i;
    public int width;
    public int height;
    public boolean field_146124_l = true;
    public boolean visible = true;
    public String field_146126_j;

    public GuiButton(int id, int x, int y, int width, int height, String text) {
        field_146127_k = id;
        xPosition = x;
        field_146129_i = y;
        this.width = width;
        this.height = height;
        field_146126_j = text;
    }

    /**
     * Draws flat rectangles, blue-grey when hovered, instead of Minecraft's widget texture, and
     * keeps the label colour on hover, where Minecraft turns it pale yellow.
     */
    public void drawButton(Minecraft minecraft, int mouseX, int mouseY) {
        if (!visible) return;
        boolean hovered = mouseX >= xPosition && mouseY >= field_146129_i && mouseX < xPosition + width && mouseY < field_146129_i + height;
        func_73734_a(xPosition, field_146129_i, xPosition + width, field_146129_i + height,
                !field_146124_l ? 0xFF303030 : hovered ? 0xFF7080C0 : 0xFF606060);
        func_73732_a(minecraft.field_71466_p, field_146126_j, xPosition + width / 2, field_146129_i + (height - 8) / 2,
                field_146124_l ? 0xE0E0E0 : 0xA0A0A0);
    }

    public boolean mousePressed(Minecraft minecraft, int mouseX, int mouseY) {
        return field_146124_l && visible && mouseX >= xPosition && mouseY >= field_146129_i
                && mouseX < xPosition + width && mouseY < field_146129_i + height;
    }
}
