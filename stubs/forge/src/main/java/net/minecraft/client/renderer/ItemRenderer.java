// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.renderer.ItemRenderer, written from 002_forge's callers.
package net.minecraft.client.renderer;

import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.AbstractClientPlayer;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.renderer.entity.RenderItem;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.client.renderer.vertex.VertexFormat;
import net.minecraft.item.EnumAction;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;
import net.minecraft.item.ItemSword;
import net.minecraft.util.MathHelper;
import net.minecraft.util.Vec3;
import net.minecraftforge.client.event.RenderBlockOverlayEvent;
import net.minecraftforge.common.MinecraftForge;
import org.lwjgl.opengl.GL11;

public class ItemRenderer {
    private final Minecraft minecraft;
    private final RenderItem renderItem = new RenderItem();
    private ItemStack field_78453_b;

    public ItemRenderer(Minecraft minecraft) { this.minecraft = minecraft; }

    /** The held item, or the bare arm, at the lower right: swung by the swing, or posed for its use while in use (a sword held up across the view). */
    public void func_78440_a(float partialTicks) {
        AbstractClientPlayer player = minecraft.field_71439_g;
        float swing = player.func_70678_g(partialTicks);
        field_78453_b = player.func_70694_bm();
        GlStateManager.func_179094_E();
        if (field_78453_b != null && player.func_71039_bw()) {
            EnumAction action = field_78453_b.func_77975_n();
            if (action == EnumAction.NONE) func_178096_b(0.0F, 1.0F);
            else if (action == EnumAction.EAT || action == EnumAction.DRINK) func_178096_b(0.0F, 1.0F);
            else if (action == EnumAction.BLOCK) {
                func_178096_b(0.0F, 1.0F);
                func_178103_d();
            } else func_178096_b(0.0F, 1.0F);
        } else {
            func_178096_b(0.0F, swing);
        }
        held(field_78453_b, DefaultVertexFormats.field_181706_f);
        if (field_78453_b != null && field_78453_b.enchanted) {
            // The glint: the item again, its colour added in the glint colour over what is drawn.
            int depthFunc = GL11.glGetInteger(GL11.GL_DEPTH_FUNC);
            GL11.glDepthFunc(GL11.GL_EQUAL);
            GlStateManager.func_179132_a(false);
            GlStateManager.func_179147_l();
            GlStateManager.func_179120_a(GL11.GL_ONE, GL11.GL_ONE, GL11.GL_ONE, GL11.GL_ZERO);
            renderItem.func_180451_a(field_78453_b);
            held(field_78453_b, DefaultVertexFormats.field_181705_e);
            GlStateManager.func_179084_k();
            GlStateManager.func_179132_a(true);
            GL11.glDepthFunc(depthFunc);
        }
        GlStateManager.func_179121_F();
    }

    /**
     * The held stack as boxes, in the format: with their colours, or without, in the current
     * colour. A block is a cube of its colour, a sword a blade on a handle, another item a grey
     * box, and no item the bare arm.
     */
    private static void held(ItemStack stack, VertexFormat format) {
        WorldRenderer renderer = Tessellator.func_178181_a().func_178180_c();
        renderer.func_181668_a(7, format);
        if (stack == null) {
            renderer.box(-0.08D, -0.08D, -0.1D, 0.08D, 0.08D, 0.5D, 0xFFD8A880);
        } else if (stack.func_77973_b() instanceof ItemSword) {
            // The blade points up and away to the left, as a sword is held.
            GlStateManager.func_179094_E();
            GlStateManager.func_179114_b(35.0F, 0.0F, 0.0F, 1.0F);
            GlStateManager.func_179114_b(-45.0F, 1.0F, 0.0F, 0.0F);
            renderer.box(-0.025D, -0.2D, -0.025D, 0.025D, -0.05D, 0.025D, 0xFF6A4A2A);
            renderer.box(-0.09D, -0.05D, -0.03D, 0.09D, -0.02D, 0.03D, 0xFF6A4A2A);
            renderer.box(-0.035D, -0.02D, -0.015D, 0.035D, 0.45D, 0.015D, 0xFF8FD8E0);
            Tessellator.func_178181_a().func_78381_a();
            GlStateManager.func_179121_F();
            return;
        } else if (stack.func_77973_b() instanceof ItemBlock) {
            renderer.box(-0.12D, -0.12D, -0.12D, 0.12D, 0.12D, 0.12D, BlockRendererDispatcher.color(((ItemBlock) stack.func_77973_b()).func_179223_d()) | 0xFF000000);
        } else {
            renderer.box(-0.12D, -0.12D, -0.12D, 0.12D, 0.12D, 0.12D, 0xFF9A9AA8);
        }
        Tessellator.func_178181_a().func_78381_a();
    }

    /** Puts the held item in front of the camera, lowered by the equip progress and swung in an arc by the swing, which is at rest at 0 and 1. */
    private void func_178096_b(float equipProgress, float swingProgress) {
        GlStateManager.func_179109_b(0.56F, -0.52F - equipProgress * 0.6F, -0.72F);
        GlStateManager.func_179114_b(45.0F, 0.0F, 1.0F, 0.0F);
        float across = MathHelper.func_76126_a(swingProgress * swingProgress * (float) Math.PI);
        float arc = MathHelper.func_76126_a((float) Math.sqrt(swingProgress) * (float) Math.PI);
        GlStateManager.func_179114_b(across * -20.0F, 0.0F, 1.0F, 0.0F);
        GlStateManager.func_179114_b(arc * -20.0F, 0.0F, 0.0F, 1.0F);
        GlStateManager.func_179114_b(arc * -80.0F, 1.0F, 0.0F, 0.0F);
    }

    /** The blocking pose: the sword turned across the view. */
    private void func_178103_d() {
        GlStateManager.func_179109_b(-0.3F, 0.15F, 0.0F);
        GlStateManager.func_179114_b(30.0F, 0.0F, 1.0F, 0.0F);
        GlStateManager.func_179114_b(-80.0F, 1.0F, 0.0F, 0.0F);
        GlStateManager.func_179114_b(60.0F, 0.0F, 1.0F, 0.0F);
    }

    /**
     * What the player's eyes are in covers the view, unless a RenderBlockOverlayEvent listener
     * cancels it: a solid block darkens it, water tints it blue, and fire burns at its foot while
     * the player burns.
     */
    public void func_78447_b(float partialTicks) {
        EntityPlayerSP player = minecraft.field_71439_g;
        Vec3 eyes = player.func_174824_e(partialTicks);
        IBlockState inside = player.field_70170_p.blockAt(eyes.field_72450_a, eyes.field_72448_b, eyes.field_72449_c);
        GlStateManager.func_179128_n(GL11.GL_PROJECTION);
        GlStateManager.func_179094_E();
        GlStateManager.func_179096_D();
        GlStateManager.func_179128_n(GL11.GL_MODELVIEW);
        GlStateManager.func_179094_E();
        GlStateManager.func_179096_D();
        GlStateManager.func_179097_i();
        GlStateManager.func_179147_l();
        GlStateManager.func_179120_a(770, 771, 1, 0);
        WorldRenderer renderer = Tessellator.func_178181_a().func_178180_c();
        renderer.func_181668_a(7, DefaultVertexFormats.field_181706_f);
        if (inside != null && inside.func_177230_c().func_149662_c() && !overlay(RenderBlockOverlayEvent.OverlayType.BLOCK))
            quad(renderer, -1.0F, -1.0F, 1.0F, 1.0F, BlockRendererDispatcher.color(inside.func_177230_c()) >> 3 & 0x1F1F1F | 0xFF000000);
        if (inside != null && inside.func_177230_c().func_149688_o() == Material.WATER && !overlay(RenderBlockOverlayEvent.OverlayType.WATER))
            quad(renderer, -1.0F, -1.0F, 1.0F, 1.0F, 0x802040C0);
        if (player.isBurning() && !overlay(RenderBlockOverlayEvent.OverlayType.FIRE)) {
            quad(renderer, -1.0F, -1.0F, -0.25F, 0.0F, 0xD0F07018);
            quad(renderer, 0.25F, -1.0F, 1.0F, 0.0F, 0xD0F07018);
        }
        Tessellator.func_178181_a().func_78381_a();
        GlStateManager.func_179084_k();
        GlStateManager.func_179126_j();
        GlStateManager.func_179121_F();
        GlStateManager.func_179128_n(GL11.GL_PROJECTION);
        GlStateManager.func_179121_F();
        GlStateManager.func_179128_n(GL11.GL_MODELVIEW);
    }

    /** A rectangle of the view, in its -1 to 1 coordinates. */
    private static void quad(WorldRenderer renderer, float left, float bottom, float right, float top, int argb) {
        for (float[] corner : new float[][] {{left, bottom}, {right, bottom}, {right, top}, {left, top}})
            renderer.func_181662_b(corner[0], corner[1], 0.0D).func_181669_b(argb >> 16 & 255, argb >> 8 & 255, argb & 255, argb >>> 24).func_181675_d();
    }

    /** True when a listener cancelled the overlay. */
    private static boolean overlay(RenderBlockOverlayEvent.OverlayType type) {
        return MinecraftForge.EVENT_BUS.post(new RenderBlockOverlayEvent(type));
    }
}
