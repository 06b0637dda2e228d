// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.gui.GuiIngame, written from 002_forge's callers.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.scoreboard.ScoreObjective;

public class GuiIngame extends Gui {
    protected final Minecraft minecraft;
    private final GuiNewChat persistantChatGUI;
    private final GuiSpectator spectatorGui;
    protected int field_175195_w;
    protected int field_175199_z;
    protected int field_175192_A;
    protected int field_175193_B;
    protected String field_175201_x = "";
    protected String field_175200_y = "";
    private int updateCounter;

    public GuiIngame(Minecraft minecraft) {
        this.minecraft = minecraft;
        persistantChatGUI = new GuiNewChat(minecraft);
        spectatorGui = new GuiSpectator(minecraft);
    }

    /** One tick: the update counter goes up and the title timer down, clearing the title when it runs out. */
    public void func_73831_a() {
        ++updateCounter;
        if (field_175195_w > 0 && --field_175195_w == 0) {
            field_175201_x = "";
            field_175200_y = "";
        }
    }

    public int getUpdateCounter() { return updateCounter; }

    /** The chat at the bottom left, its newest line just above y = height - 48. */
    public void drawChat(ScaledResolution resolution) {
        GlStateManager.func_179094_E();
        GlStateManager.func_179109_b(0.0F, resolution.func_78328_b() - 48, 0.0F);
        persistantChatGUI.func_146230_a(updateCounter);
        GlStateManager.func_179121_F();
    }

    public GuiNewChat func_146158_b() { return persistantChatGUI; }

    public GuiSpectator func_175187_g() { return spectatorGui; }

    /** A title, a subtitle, or (both null) the fade times. */
    public void func_175178_a(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        if (title == null && subtitle == null && fadeIn >= 0) {
            field_175199_z = fadeIn;
            field_175192_A = stay;
            field_175193_B = fadeOut;
            if (field_175195_w > 0) field_175195_w = field_175199_z + field_175192_A + field_175193_B;
        } else if (title != null) {
            field_175201_x = title;
            field_175195_w = field_175199_z + field_175192_A + field_175193_B;
        } else if (subtitle != null) {
            field_175200_y = subtitle;
        }
    }

    public void func_180475_a(ScoreObjective objective, ScaledResolution resolution) {}

    public void func_180479_a(ScaledResolution resolution, float partialTicks) {}

    /** The screen's edges darkened, the more the darker it is where the player stands. */
    public void func_180480_a(float brightness, ScaledResolution resolution) {
        int width = resolution.func_78326_a(), height = resolution.func_78328_b(), edge = Math.max(width, height) / 16;
        int shade = (int) ((0.15F + (1.0F - brightness) * 0.35F) * 255.0F) << 24;
        func_73734_a(0, 0, width, edge, shade);
        func_73734_a(0, height - edge, width, height, shade);
        func_73734_a(0, edge, edge, height - edge, shade);
        func_73734_a(width - edge, edge, width, height - edge, shade);
    }
}
