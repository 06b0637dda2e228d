// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.gui.GuiIngame, written from 002_forge's callers.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.scoreboard.Score;
import net.minecraft.scoreboard.ScoreObjective;
import net.minecraft.scoreboard.ScorePlayerTeam;
import net.minecraft.scoreboard.Scoreboard;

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

    /** A title fades in for half a second, stays three and a half and fades out for one, until a server sets other times. */
    public GuiIngame(Minecraft minecraft) {
        this.minecraft = minecraft;
        persistantChatGUI = new GuiNewChat(minecraft);
        spectatorGui = new GuiSpectator(minecraft);
        func_175178_a(null, null, 10, 70, 20);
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

    /** The sidebar at the right edge, vertically centred: the objective's heading over its scores, the highest on top, each with its points in red at the right. */
    public void func_180475_a(ScoreObjective objective, ScaledResolution resolution) {
        Scoreboard board = minecraft.field_71441_e.func_96441_U();
        List<Score> scores = new ArrayList<>(board.func_96534_i(objective));
        FontRenderer font = minecraft.field_71466_p;
        int width = font.func_78256_a(objective.func_96678_d());
        for (Score score : scores) width = Math.max(width, font.func_78256_a(ScorePlayerTeam.func_96667_a(board.func_96509_i(score.func_96653_e()), score.func_96653_e()) + ": " + score.func_96652_c()));
        int bottom = resolution.func_78328_b() / 2 + scores.size() * 9 / 3, right = resolution.func_78326_a() - 1, left = right - width - 4;
        for (int i = 0; i < scores.size(); i++) {
            Score score = scores.get(i);
            int y = bottom - (i + 1) * 9;
            func_73734_a(left, y, right, y + 9, 0x50000000);
            font.func_78276_b(ScorePlayerTeam.func_96667_a(board.func_96509_i(score.func_96653_e()), score.func_96653_e()), left + 2, y, 0xFFFFFFFF);
            String points = "\u00a7c" + score.func_96652_c();
            font.func_78276_b(points, right - 1 - font.func_78256_a(points), y, 0xFFFFFFFF);
        }
        int top = bottom - scores.size() * 9 - 10;
        func_73734_a(left, top, right, top + 10, 0x60000000);
        font.func_78276_b(objective.func_96678_d(), left + 2 + (width - font.func_78256_a(objective.func_96678_d())) / 2, top + 1, 0xFFFFFFFF);
    }

    /** The hotbar at the bottom centre: nine slots, the selected one framed in white, each held item drawn by the item renderer. */
    public void func_180479_a(ScaledResolution resolution, float partialTicks) {
        if (minecraft.field_71439_g == null) return;
        InventoryPlayer inventory = minecraft.field_71439_g.field_71071_by;
        int left = resolution.func_78326_a() / 2 - 91, top = resolution.func_78328_b() - 22;
        func_73734_a(left, top, left + 182, top + 22, 0x90000000);
        for (int slot = 0; slot < 9; slot++) func_73734_a(left + 2 + slot * 20, top + 2, left + 20 + slot * 20, top + 20, 0x40FFFFFF);
        int frame = left - 1 + inventory.field_70461_c * 20;
        func_73734_a(frame, top - 1, frame + 24, top + 1, 0xFFFFFFFF);
        func_73734_a(frame, top + 21, frame + 24, top + 23, 0xFFFFFFFF);
        func_73734_a(frame, top + 1, frame + 2, top + 21, 0xFFFFFFFF);
        func_73734_a(frame + 22, top + 1, frame + 24, top + 21, 0xFFFFFFFF);
        for (int slot = 0; slot < 9; slot++) minecraft.func_175599_af().func_180450_b(inventory.mainInventory[slot], left + 3 + slot * 20, top + 3);
    }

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
