// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.gui.GuiNewChat, written from 002_forge's callers.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.util.IChatComponent;

public class GuiNewChat extends Gui {
    private final Minecraft minecraft;
    private final List<IChatComponent> lines = new ArrayList<>();
    /** The update counter at which each line was added, in the order of the lines. */
    private final List<Integer> added = new ArrayList<>();
    private boolean open;

    public GuiNewChat(Minecraft minecraft) { this.minecraft = minecraft; }

    /** Newest line at the bottom, at the chat's scale; a line shows for 200 ticks, fading in its last 20, or always while the chat is open. */
    public void func_146230_a(int updateCounter) {
        float opacity = minecraft.field_71474_y.field_74357_r * 0.9F + 0.1F, scale = func_146244_h();
        GlStateManager.func_179094_E();
        GlStateManager.func_179152_a(scale, scale, 1.0F);
        int y = 0;
        for (int i = 0; i < lines.size() && i < func_146246_g() / 9; i++) {
            int age = updateCounter - added.get(i);
            if (!open && age >= 200) continue;
            double fade = open ? 1.0D : Math.min(1.0D, (1.0D - age / 200.0D) * 10.0D);
            int alpha = (int) (255 * fade * opacity);
            if (alpha <= 3) continue;
            y -= 9;
            func_73734_a(0, y, func_146228_f(), y + 9, alpha / 2 << 24);
            minecraft.field_71466_p.func_175063_a(lines.get(i).toString(), 0, y + 1, alpha << 24 | 0xFFFFFF);
        }
        GlStateManager.func_179121_F();
    }

    public void func_146234_a(IChatComponent message, int id) {
        add(message, minecraft.field_71456_v == null ? 0 : minecraft.field_71456_v.getUpdateCounter());
    }

    private void add(IChatComponent message, int updateCounter) {
        lines.add(0, message);
        added.add(0, updateCounter);
    }

    public void func_146245_b() {
        List<IChatComponent> copy = new ArrayList<>(lines);
        List<Integer> counters = new ArrayList<>(added);
        lines.clear();
        added.clear();
        for (int i = copy.size() - 1; i >= 0; i--) add(copy.get(i), counters.get(i));
    }

    public boolean func_146241_e() { return open; }

    public void setChatOpen(boolean open) { this.open = open; }

    public int func_146228_f() { return 320; }

    public int func_146246_g() { return open ? 180 : 90; }

    public float func_146244_h() { return 1.0F; }
}
