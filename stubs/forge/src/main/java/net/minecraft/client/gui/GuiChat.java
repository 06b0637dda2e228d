// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.gui.GuiChat, the chat input line that the stand-in game opens.
package net.minecraft.client.gui;

import java.io.IOException;
import net.minecraftforge.client.ClientCommandHandler;
import org.lwjgl.input.Keyboard;

public class GuiChat extends GuiScreen {
    private String input;

    public GuiChat(String defaultText) { input = defaultText; }

    @Override
    public void func_73866_w_() { field_146297_k.field_71456_v.func_146158_b().setChatOpen(true); }

    @Override
    public void func_146281_b() { field_146297_k.field_71456_v.func_146158_b().setChatOpen(false); }

    /** Enter sends the line (a client command first), Backspace deletes, a printable character is typed. */
    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        if (keyCode == Keyboard.KEY_RETURN || keyCode == Keyboard.KEY_NUMPADENTER) {
            String line = input.trim();
            // Sent lines are not recorded in the chat's sent history, unlike Minecraft's chat
            // screen.
            if (!line.isEmpty() && !(line.startsWith("/") && ClientCommandHandler.instance.executeCommand(field_146297_k.field_71439_g, line) != 0))
                field_146297_k.field_71439_g.func_71165_d(line);
            field_146297_k.func_147108_a(null);
        } else if (keyCode == Keyboard.KEY_BACK) {
            if (!input.isEmpty()) input = input.substring(0, input.length() - 1);
        } else if (typedChar >= ' ' && typedChar != 127 && typedChar != '\u00a7') {
            // There is no length cap here; Minecraft's chat field stops at 100 characters.
            input += typedChar;
        } else {
            super.func_73869_a(typedChar, keyCode);
        }
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        func_73734_a(2, field_146295_m - 14, field_146294_l - 2, field_146295_m - 2, 0x80000000);
        field_146289_q.func_175063_a(input + "_", 4, field_146295_m - 12, 0xE0E0E0);
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    @Override
    public boolean func_73868_f() { return false; }
}
