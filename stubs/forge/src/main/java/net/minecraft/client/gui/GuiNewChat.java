// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.gui.GuiNewChat, written from 002_forge's callers.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.util.IChatComponent;

public class GuiNewChat extends Gui {
    private final Minecraft minecraft;
    private final List<IChatComponent> lines = new ArrayList<>();
    private boolean open;

    public GuiNewChat(Minecraft minecraft) { this.minecraft = minecraft; }

    public void func_146230_a(int updateCounter) {
        int y = 0;
        for (int i = 0; i < Math.min(lines.size(), 10); i++) {
            y -= 9;
            float opacity = minecraft.field_71474_y.field_74357_r * 0.9F + 0.1F;
            func_73734_a(0, y, func_146228_f(), y + 9, (int) (opacity * 0.5F * 200) << 24);
            minecraft.field_71466_p.func_175063_a(lines.get(i).toString(), 0, y + 1, 0xFFFFFF);
        }
    }

    public void func_146234_a(IChatComponent message, int id) { lines.add(0, message); }

    public void func_146245_b() {
        List<IChatComponent> copy = new ArrayList<>(lines);
        lines.clear();
        for (int i = copy.size() - 1; i >= 0; i--) func_146234_a(copy.get(i), 0);
    }

    public boolean func_146241_e() { return open; }

    public void setChatOpen(boolean open) { this.open = open; }

    public int func_146228_f() { return 320; }

    public int func_146246_g() { return open ? 180 : 90; }

    public float func_146244_h() { return 1.0F; }
}
