// Stand-in for Forge: net.minecraftforge.client.GuiIngameForge, written from 002_forge's callers.
package net.minecraftforge.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiIngame;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.scoreboard.ScoreObjective;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.common.MinecraftForge;

public class GuiIngameForge extends GuiIngame {
    public GuiIngameForge(Minecraft minecraft) { super(minecraft); }

    /**
     * The vignette with fancy graphics, then the overlay events around the HUD: ALL, then the
     * crosshair (in first person, a white cross); the sidebar objective and the chat are drawn
     * after them.
     */
    public void renderGameOverlay(float partialTicks) {
        ScaledResolution resolution = new ScaledResolution(minecraft);
        // The vignette always gets brightness 1.0 here, whereas Forge passes the player's current
        // brightness.
        if (minecraft.field_71474_y.field_74347_j) func_180480_a(1.0F, resolution);
        for (RenderGameOverlayEvent.ElementType type : RenderGameOverlayEvent.ElementType.values()) {
            if (MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Pre(type, resolution, partialTicks))) continue;
            if (type == RenderGameOverlayEvent.ElementType.ALL) {
                func_180479_a(resolution, partialTicks);
                renderRecordOverlay(resolution.func_78326_a(), resolution.func_78328_b(), partialTicks);
                renderTitle(resolution.func_78326_a(), resolution.func_78328_b(), partialTicks);
            } else if (type == RenderGameOverlayEvent.ElementType.CROSSHAIRS && minecraft.field_71474_y.field_74320_O == 0) {
                int x = resolution.func_78326_a() / 2, y = resolution.func_78328_b() / 2;
                func_73734_a(x - 4, y, x + 5, y + 1, 0xFFFFFFFF);
                func_73734_a(x, y - 4, x + 1, y + 5, 0xFFFFFFFF);
            }
            MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Post(type, resolution, partialTicks));
        }
        ScoreObjective sidebar = minecraft.field_71441_e.func_96441_U().func_96539_a(1);
        if (sidebar != null) func_180475_a(sidebar, resolution);
        GlStateManager.func_179097_i();
        drawChat(resolution);
    }

    /** The title and subtitle in the middle of the screen while the title timer runs. */
    protected void renderTitle(int width, int height, float partialTicks) {
        // Unlike Forge, this draws the title at full opacity for as long as the timer is positive,
        // with no fade in or fade out.
        if (field_175195_w <= 0) return;
        FontRenderer font = minecraft.field_71466_p;
        GlStateManager.func_179094_E();
        GlStateManager.func_179109_b(width / 2, height / 2, 0.0F);
        GlStateManager.func_179152_a(4.0F, 4.0F, 4.0F);
        font.func_175065_a(field_175201_x, -font.func_78256_a(field_175201_x) / 2, -10.0F, 0xFFFFFF, true);
        GlStateManager.func_179121_F();
        GlStateManager.func_179094_E();
        GlStateManager.func_179109_b(width / 2, height / 2, 0.0F);
        GlStateManager.func_179152_a(2.0F, 2.0F, 2.0F);
        font.func_175065_a(field_175200_y, -font.func_78256_a(field_175200_y) / 2, 5.0F, 0xFFFFFF, true);
        GlStateManager.func_179121_F();
    }

    /**
     * Empty in this stub, so no now-playing text is drawn; Forge's GuiIngameForge draws the record
     * overlay here.
     */
    protected void renderRecordOverlay(int width, int height, float partialTicks) {}
}
