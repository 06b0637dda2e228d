// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.gui.GuiMultiplayer, written from 002_forge's callers: the servers of the server list, each with its name and address, and a server added by name and address, saved through the server list, as the vanilla stand-in's screen does; the selected server is joined.
package net.minecraft.client.gui;

import java.io.IOException;
import net.minecraft.client.multiplayer.GuiConnecting;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.ServerList;
import org.lwjgl.input.Keyboard;

public class GuiMultiplayer extends GuiScreen {
    private final GuiScreen parent;
    private ServerList serverList;
    /** The name and the address being typed; Tab or a click moves between them. */
    private final String[] fields = {"", ""};
    private int focused;
    /** The server that Join Server joins; none at first. */
    private int selected = -1;

    public GuiMultiplayer(GuiScreen parent) { this.parent = parent; }

    @Override
    public void func_73866_w_() {
        serverList = new ServerList(field_146297_k);
        field_146292_n.add(new GuiButton(3, field_146294_l / 2 - 184, field_146295_m - 26, 70, 20, "Join Server"));
        field_146292_n.add(new GuiButton(1, field_146294_l / 2 - 110, field_146295_m - 26, 105, 20, "Add Server"));
        field_146292_n.add(new GuiButton(0, field_146294_l / 2 + 5, field_146295_m - 26, 105, 20, "Done"));
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        func_146276_q_();
        func_73732_a(field_146289_q, "Play Multiplayer", field_146294_l / 2, 8, 0xFFFFFFFF);
        for (int i = 0, y = 22; i < serverList.countServers() && y + 22 <= field_146295_m - 66; i++, y += 24) {
            func_73734_a(field_146294_l / 2 - 110, y, field_146294_l / 2 + 110, y + 22, i == selected ? 0xFF606060 : 0x80000000);
            field_146289_q.func_175063_a(serverList.getServerData(i).field_78847_a, field_146294_l / 2 - 106, y + 2, 0xFFFFFFFF);
            field_146289_q.func_175063_a(serverList.getServerData(i).field_78845_b, field_146294_l / 2 - 106, y + 12, 0xFF808080);
        }
        field_146289_q.func_175063_a("Server Name", field_146294_l / 2 - 110, field_146295_m - 62, 0xFFA0A0A0);
        field_146289_q.func_175063_a("Server Address", field_146294_l / 2 + 5, field_146295_m - 62, 0xFFA0A0A0);
        for (int index = 0; index < 2; index++) {
            int left = index == 0 ? field_146294_l / 2 - 110 : field_146294_l / 2 + 5;
            func_73734_a(left, field_146295_m - 52, left + 105, field_146295_m - 32, focused == index ? 0xFFA0A0A0 : 0xFF404040);
            func_73734_a(left + 1, field_146295_m - 51, left + 104, field_146295_m - 33, 0xFF000000);
            String shown = fields[index] + (focused == index ? "_" : "");
            // A long text shows its end, as much of it as the field holds.
            while (field_146289_q.func_78256_a(shown) > 97) shown = shown.substring(1);
            field_146289_q.func_175063_a(shown, left + 4, field_146295_m - 46, 0xFFE0E0E0);
        }
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    /** Escape goes back, Tab moves to the other field, Enter adds the server, Backspace takes a character off. */
    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        if (keyCode == Keyboard.KEY_ESCAPE) field_146297_k.func_147108_a(parent);
        else if (keyCode == Keyboard.KEY_TAB) focused = 1 - focused;
        else if (keyCode == Keyboard.KEY_RETURN) add();
        else if (keyCode == Keyboard.KEY_BACK) fields[focused] = fields[focused].substring(0, Math.max(0, fields[focused].length() - 1));
        else if (typedChar >= 32 && typedChar != 127) fields[focused] += typedChar;
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
        if (mouseY >= field_146295_m - 52 && mouseY < field_146295_m - 32 && Math.abs(mouseX - field_146294_l / 2) <= 110)
            focused = mouseX < field_146294_l / 2 ? 0 : 1;
        // A click on a server selects it.
        if (mouseY >= 22 && (mouseY - 22) % 24 < 22 && (mouseY - 22) / 24 < serverList.countServers() && Math.abs(mouseX - field_146294_l / 2) <= 110)
            selected = (mouseY - 22) / 24;
        super.func_73864_a(mouseX, mouseY, mouseButton);
    }

    @Override
    protected void func_146284_a(GuiButton button) throws IOException {
        if (button.field_146127_k == 1) add();
        else if (button.field_146127_k == 3 && selected >= 0) field_146297_k.func_147108_a(new GuiConnecting(this, field_146297_k, serverList.getServerData(selected)));
        else if (button.field_146127_k == 0) field_146297_k.func_147108_a(parent);
    }

    /** A server with an address joins the list, which is saved at once; the fields are emptied for the next. */
    private void add() {
        if (fields[1].isEmpty()) return;
        serverList.addServerData(new ServerData(fields[0], fields[1], false));
        serverList.saveServerList();
        fields[0] = "";
        fields[1] = "";
        focused = 0;
    }
}
