// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.gui.GuiMultiplayer, written from 002_forge's callers: the servers of the server list, one a row; a row is selected by a click, Delete removes it and saves the list.
package net.minecraft.client.gui;

import java.io.IOException;
import net.minecraft.client.multiplayer.ServerList;

public class GuiMultiplayer extends GuiScreen {
    private final GuiScreen parent;
    private ServerList serverList;
    private int selected = -1;

    public GuiMultiplayer(GuiScreen parent) { this.parent = parent; }

    @Override
    public void func_73866_w_() {
        serverList = new ServerList(field_146297_k);
        for (int i = 0; i < serverList.countServers(); i++)
            field_146292_n.add(new GuiButton(100 + i, field_146294_l / 2 - 150, 32 + i * 24, 300, 20, serverList.getServerData(i).field_78845_b));
        field_146292_n.add(new GuiButton(1, field_146294_l / 2 - 154, field_146295_m - 28, 150, 20, "Delete"));
        field_146292_n.add(new GuiButton(0, field_146294_l / 2 + 4, field_146295_m - 28, 150, 20, "Done"));
    }

    @Override
    protected void func_146284_a(GuiButton button) throws IOException {
        if (button.field_146127_k >= 100) {
            selected = button.field_146127_k - 100;
        } else if (button.field_146127_k == 1 && selected >= 0) {
            serverList.removeServerData(selected);
            serverList.saveServerList();
            selected = -1;
            func_146280_a(field_146297_k, field_146294_l, field_146295_m);
        } else if (button.field_146127_k == 0) {
            field_146297_k.func_147108_a(parent);
        }
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        func_146276_q_();
        func_73732_a(field_146289_q, "Play Multiplayer", field_146294_l / 2, 14, 0xFFFFFFFF);
        if (selected >= 0) func_73734_a(field_146294_l / 2 - 152, 30 + selected * 24, field_146294_l / 2 + 152, 54 + selected * 24, 0xFFFFFFFF);
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }
}
