// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.gui.GuiMainMenu, written from 002_forge's callers: the title on a dark background.
package net.minecraft.client.gui;

public class GuiMainMenu extends GuiScreen {
    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        func_146276_q_();
        func_73732_a(field_146289_q, "Minecraft 1.8.9", field_146294_l / 2, field_146295_m / 3, 0xFFFFFFFF);
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    @Override
    public boolean func_73868_f() { return false; }

    @Override
    public void func_73866_w_() {
        field_146292_n.add(new GuiButton(2, field_146294_l / 2 - 100, field_146295_m / 4 + 72, 200, 20, "Multiplayer"));
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        if (button.field_146127_k == 2) field_146297_k.func_147108_a(new GuiMultiplayer(this));
    }
}
