/*
 * Replaces the highlight of the targeted block with a translucent fill, an outline, or both, drawn
 * around the box that the block itself reports. The handler is on the event bus only while the
 * module is enabled, and it runs at lowest priority. It offsets the padded box by the interpolated
 * player position, cancels the event, and passes the box to draw once per visible part, using the
 * FACES or EDGES corner table. Every GL attribute it changes is pushed first and popped in a
 * finally block.
 */
package pro.alvarix.client.forge.visual;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.WorldRenderer;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.BlockPos;
import net.minecraft.util.MovingObjectPosition;
import net.minecraftforge.client.event.DrawBlockHighlightEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import org.lwjgl.opengl.GL11;

import pro.alvarix.client.core.module.Module;
import pro.alvarix.client.core.module.ModuleCategory;
import pro.alvarix.client.core.value.BooleanValue;
import pro.alvarix.client.core.value.ColorValue;
import pro.alvarix.client.core.value.NumberValue;

public final class BlockOverlayModule extends Module {
    public final BooleanValue outline = registerValue(new BooleanValue("block-outline", "Outline", true));
    public final BooleanValue fill = registerValue(new BooleanValue("block-fill", "Fill", true));
    /**
     * The default fill alpha is 0x29 (41 of 255), which gives a faint fill, while the outline
     * default alpha is 0xFF, which makes it opaque; both share the RGB 0x41D791.
     */
    public final ColorValue fillColor = registerValue(
            new ColorValue("fill-color", "Fill color", 0x2941D791)
                    .legacy("block-red", "block-green", "block-blue", "block-opacity"));
    public final ColorValue outlineColor = registerValue(
            new ColorValue("outline-color", "Outline color", 0xFF41D791)
                    .legacy("block-red", "block-green", "block-blue", null));
    public final NumberValue width = registerValue(new NumberValue("block-line-width", "Outline width", 2, 1, 4, .5));

    public BlockOverlayModule() {
        super("block-overlay", "Block Overlay", "Color y relleno del bloque apuntado. Usa su caja de selección real y respeta la profundidad.",
                ModuleCategory.VISUAL, true, 0);
    }

    @Override
    protected void onEnable() {
        MinecraftForge.EVENT_BUS.register(this);
    }

    @Override
    protected void onDisable() {
        MinecraftForge.EVENT_BUS.unregister(this);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void highlight(DrawBlockHighlightEvent event) {
        Minecraft mc = Minecraft.func_71410_x();
        // Only sub-ID 0 with a BLOCK target is handled; every early return here leaves the event
        // uncancelled, so the default highlight still draws.
        if (!enabled() || mc.field_71441_e == null || event.target == null || event.subID != 0 || event.target.field_72313_a != MovingObjectPosition.MovingObjectType.BLOCK)
            return;

        BlockPos pos = event.target.func_178782_a();
        Block block = mc.field_71441_e.func_180495_p(pos).func_177230_c();
        if (block.func_149688_o() == Material.field_151579_a
                || !mc.field_71441_e.func_175723_af().func_177746_a(pos))
            return;

        // func_180654_a runs with the world and position before the box is read from
        // func_180646_a; a null box aborts before cancelling.
        block.func_180654_a(mc.field_71441_e, pos);
        AxisAlignedBB selected = block.func_180646_a(mc.field_71441_e, pos);
        if (selected == null)
            return;

        EntityPlayer player = event.player;
        // Linear interpolation by partial ticks: with a previous value of 10, a current value of
        // 11 and partialTicks .25, x is 10.25.
        double x = player.field_70142_S + (player.field_70165_t - player.field_70142_S) * event.partialTicks;
        double y = player.field_70137_T + (player.field_70163_u - player.field_70137_T) * event.partialTicks;
        double z = player.field_70136_U + (player.field_70161_v - player.field_70136_U) * event.partialTicks;
        // Each side grows by .002, so a 0..1 block spans -.002..1.002, which keeps the overlay
        // just outside the block's own faces under the depth test; subtracting x, y and z makes
        // the coordinates relative to the player.
        double minX = selected.field_72340_a - .002 - x, minY = selected.field_72338_b - .002 - y, minZ = selected.field_72339_c - .002 - z;
        double maxX = selected.field_72336_d + .002 - x, maxY = selected.field_72337_e + .002 - y, maxZ = selected.field_72334_f + .002 - z;

        // Cancelling comes before the visibility check, so with both parts off or fully
        // transparent no highlight appears at all.
        event.setCanceled(true);
        // The unsigned shift yields the alpha as 0..255; for example 0xFF41D791 gives 255 rather
        // than a negative number.
        boolean drawFill = fill.get() && fillColor.baseArgb() >>> 24 > 0;
        boolean drawOutline = outline.get() && outlineColor.baseArgb() >>> 24 > 0;
        if (!drawFill && !drawOutline)
            return;

        GL11.glPushAttrib(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_ENABLE_BIT | GL11.GL_DEPTH_BUFFER_BIT | GL11.GL_LINE_BIT | GL11.GL_CURRENT_BIT);
        try {
            GL11.glEnable(GL11.GL_BLEND);
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
            GL11.glDisable(GL11.GL_TEXTURE_2D);
            GL11.glDisable(GL11.GL_LIGHTING);
            GL11.glDisable(GL11.GL_ALPHA_TEST);
            // Face culling is off, so the winding of the FACES quads does not matter.
            GL11.glDisable(GL11.GL_CULL_FACE);
            GL11.glEnable(GL11.GL_DEPTH_TEST);
            // Depth testing lets terrain hide parts of the box, and with depth writes off the
            // translucent fill cannot occlude the outline drawn after it.
            GL11.glDepthMask(false);
            if (drawFill)
                draw(minX, minY, minZ, maxX, maxY, maxZ, FACES, GL11.GL_QUADS, fillColor.get());
            if (drawOutline) {
                GL11.glLineWidth((float) width.get());
                draw(minX, minY, minZ, maxX, maxY, maxZ, EDGES, GL11.GL_LINES, outlineColor.get());
            }
        } finally {
            GL11.glPopAttrib();
        }
    }

    /**
     * Each entry in vertices is a corner from 0 to 7, where bit 0 picks X, bit 1 picks Y and bit 2
     * picks Z; for example 5 (binary 101) is maxX, minY, maxZ. The color is unpacked as ARGB and
     * sent with each vertex before func_78381_a submits the batch.
     */
    private void draw(double minX, double minY, double minZ, double maxX, double maxY, double maxZ, int[] vertices, int mode, int color) {
        Tessellator tessellator = Tessellator.func_178181_a();
        WorldRenderer buffer = tessellator.func_178180_c();
        buffer.func_181668_a(mode, DefaultVertexFormats.field_181706_f);
        int r = color >>> 16 & 255, g = color >>> 8 & 255, b = color & 255, a = color >>> 24;
        for (int v : vertices)
            buffer.func_181662_b((v & 1) == 0 ? minX : maxX, (v & 2) == 0 ? minY : maxY, (v & 4) == 0 ? minZ : maxZ)
                    .func_181669_b(r, g, b, a).func_181675_d();
        tessellator.func_78381_a();
    }

    /**
     * FACES holds six groups of four corners, one quad per face (0,1,3,2 is the minZ face), and
     * EDGES holds twelve corner pairs: the minZ ring, the maxZ ring, and four edges joining them.
     */
    private static final int[] FACES = {0, 1, 3, 2, 4, 6, 7, 5, 0, 4, 5, 1, 2, 3, 7, 6, 0, 2, 6, 4, 1, 5, 7, 3};
    private static final int[] EDGES = {0, 1, 1, 3, 3, 2, 2, 0, 4, 5, 5, 7, 7, 6, 6, 4, 0, 4, 1, 5, 2, 6, 3, 7};
}
