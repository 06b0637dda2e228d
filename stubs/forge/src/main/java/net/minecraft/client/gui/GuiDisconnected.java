// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.gui.GuiDisconnected, written from 002_forge's callers: why the connection ended, and a way back.
package net.minecraft.client.gui;

import net.minecraft.util.IChatComponent;

public class GuiDisconnected extends GuiScreen {
    private final GuiScreen parent;
    private final String reason;
    private final IChatComponent message;

    public GuiDisconnected(GuiScreen parent, String reason, IChatComponent message) {
        this.parent = parent;
        this.reason = reason;
        this.message = message;
    }

    @Override
    public void func_73866_w_() {
        field_146292_n.add(new GuiButton(0, field_146294_l / 2 - 100, field_146295_m / 2 + 30, 200, 20, "Back to server list"));
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        if (button.field_146127_k == 0) field_146297_k.func_147108_a(parent);
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        func_146276_q_();
        // Any key but connect.failed shows Connection Lost; Minecraft translates the given key.
        func_73732_a(field_146289_q, reason.equals("connect.failed") ? "Failed to connect to the server" : "Connection Lost", field_146294_l / 2, field_146295_m / 2 - 30, 0xFFAAAAAA);
        // Prints one unwrapped toString line; Minecraft wraps the formatted text.
        func_73732_a(field_146289_q, message.toString(), field_146294_l / 2, field_146295_m / 2 - 10, 0xFFFFFFFF);
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    @Override
    public boolean func_73868_f() { return false; }
}
