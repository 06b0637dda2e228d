// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.renderer.EntityRenderer, written from 002_forge's callers.
package net.minecraft.client.renderer;

import java.nio.FloatBuffer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.renderer.culling.ICamera;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.MathHelper;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.util.Vec3;
import net.minecraftforge.client.GuiIngameForge;
import net.minecraftforge.client.event.DrawBlockHighlightEvent;
import net.minecraftforge.client.event.EntityViewRenderEvent;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.common.MinecraftForge;
import org.lwjgl.BufferUtils;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;

public class EntityRenderer {
    private final Minecraft minecraft;
    private final DynamicTexture lightmapTexture = new DynamicTexture(16, 16);
    private final int[] field_78504_Q = lightmapTexture.func_110565_c();
    private float field_78507_R = 1.0F;
    private float field_78506_S = 1.0F;
    private float field_78490_B = 4.0F;
    private float field_78491_C = 4.0F;
    private int frameCount;
    /** The fog's colour as the FogColors listeners left it this frame. */
    private final FloatBuffer fogColor = BufferUtils.createFloatBuffer(4);

    public EntityRenderer(Minecraft minecraft) { this.minecraft = minecraft; }

    /** Finds what the view entity looks at: the nearest entity box within three blocks, else a block within the block reach. */
    public void func_78473_a(float partialTicks) {
        Entity viewer = minecraft.func_175606_aa();
        if (viewer == null || minecraft.field_71441_e == null) return;
        minecraft.field_71476_x = viewer.func_174822_a(minecraft.field_71442_b.func_78757_d(), partialTicks);
        Vec3 eyes = viewer.func_174824_e(partialTicks), look = viewer.func_70676_i(partialTicks);
        double[] from = {eyes.field_72450_a, eyes.field_72448_b, eyes.field_72449_c};
        double[] along = {look.field_72450_a, look.field_72448_b, look.field_72449_c};
        double nearest = minecraft.field_71476_x == null ? 3.0D : Math.min(3.0D, eyes.func_72438_d(minecraft.field_71476_x.field_72307_f));
        for (Entity entity : minecraft.field_71441_e.field_72996_f) {
            if (entity == viewer) continue;
            AxisAlignedBB box = entity.func_174813_aQ();
            double[] low = {box.field_72340_a, box.field_72338_b, box.field_72339_c}, high = {box.field_72336_d, box.field_72337_e, box.field_72334_f};
            double enter = 0.0D, exit = nearest;
            for (int axis = 0; axis < 3; axis++) {
                double first = (low[axis] - from[axis]) / along[axis], second = (high[axis] - from[axis]) / along[axis];
                enter = Math.max(enter, Math.min(first, second));
                exit = Math.min(exit, Math.max(first, second));
            }
            if (enter <= exit) {
                nearest = enter;
                minecraft.field_71476_x = new MovingObjectPosition(entity, eyes.func_72441_c(along[0] * enter, along[1] * enter, along[2] * enter));
            }
        }
    }

    /**
     * One frame: the mouse turns the player while the game has the focus, then the world pass and
     * the in-game HUD while there is a world, then the open screen at the scaled resolution.
     */
    public void updateCameraAndRender(float partialTicks, long nanoTime) {
        if (minecraft.field_71415_G && minecraft.field_71439_g != null) {
            float sensitivity = minecraft.field_71474_y.field_74341_c * 0.6F + 0.2F;
            float scale = sensitivity * sensitivity * sensitivity * 8.0F;
            minecraft.field_71439_g.func_70082_c(Mouse.getDX() * scale, Mouse.getDY() * scale);
        }
        if (minecraft.field_71441_e != null) {
            renderWorld(partialTicks);
        } else {
            GlStateManager.func_179082_a(0.1F, 0.1F, 0.12F, 1.0F);
            GlStateManager.func_179086_m(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
        }
        ScaledResolution resolution = new ScaledResolution(minecraft);
        GlStateManager.func_179086_m(GL11.GL_DEPTH_BUFFER_BIT);
        GlStateManager.func_179128_n(GL11.GL_PROJECTION);
        GlStateManager.func_179096_D();
        GlStateManager.func_179130_a(0.0D, resolution.func_78327_c(), resolution.func_78324_d(), 0.0D, 1000.0D, 3000.0D);
        GlStateManager.func_179128_n(GL11.GL_MODELVIEW);
        GlStateManager.func_179096_D();
        GlStateManager.func_179109_b(0.0F, 0.0F, -2000.0F);
        GlStateManager.func_179097_i();
        if (minecraft.field_71441_e != null) ((GuiIngameForge) minecraft.field_71456_v).renderGameOverlay(partialTicks);
        if (minecraft.field_71462_r != null) {
            int x = Mouse.getX() * resolution.func_78326_a() / minecraft.field_71443_c;
            int y = resolution.func_78328_b() - Mouse.getY() * resolution.func_78328_b() / minecraft.field_71440_d - 1;
            minecraft.field_71462_r.func_73863_a(x, y, partialTicks);
        }
    }

    /**
     * The world from the viewer's eyes, as the game draws it: the lightmap, what the crosshair is
     * on, the fog colour, the camera, the sky, a grass ground with a grid of the blocks, the
     * terrain and its chunk uploads, the solid blocks, the entities and tile entities, the glass,
     * the clouds, the rain and the held item. The world has no textures.
     */
    private void renderWorld(float partialTicks) {
        Entity viewer = minecraft.func_175606_aa();
        RenderGlobal renderGlobal = minecraft.field_71438_f;
        func_78472_g(partialTicks);
        func_78473_a(partialTicks);
        updateFogColor(partialTicks);
        GlStateManager.func_179086_m(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
        func_78479_a(partialTicks, 2);
        GlStateManager.func_179090_x();
        renderGlobal.func_174976_a(partialTicks, 2);
        // What the world holds is lit through the lightmap and fades into the fog at the render distance.
        enableLightmap();
        GL11.glFogi(GL11.GL_FOG_MODE, GL11.GL_LINEAR);
        GL11.glFogf(GL11.GL_FOG_START, minecraft.field_71474_y.field_151451_c * 16.0F * 0.75F);
        GL11.glFogf(GL11.GL_FOG_END, minecraft.field_71474_y.field_151451_c * 16.0F);
        GL11.glFog(GL11.GL_FOG_COLOR, fogColor);
        GL11.glEnable(GL11.GL_FOG);
        // Everything is drawn relative to the player's feet.
        GlStateManager.func_179126_j();
        WorldRenderer ground = Tessellator.func_178181_a().func_178180_c();
        ground.func_181668_a(7, DefaultVertexFormats.field_181706_f);
        // In squares, so that the fog, which the corners set, thickens across it.
        for (int x = -256; x < 256; x += 32)
            for (int z = -256; z < 256; z += 32)
                for (int[] corner : new int[][] {{x, z}, {x, z + 32}, {x + 32, z + 32}, {x + 32, z}})
                    ground.func_181662_b(corner[0], -0.01D, corner[1]).func_181669_b(0x74, 0xA8, 0x59, 255).func_181675_d();
        Tessellator.func_178181_a().func_78381_a();
        GL11.glColor3f(0.3F, 0.5F, 0.24F);
        GL11.glBegin(GL11.GL_LINES);
        double offsetX = Math.floor(viewer.field_70165_t) - viewer.field_70165_t, offsetZ = Math.floor(viewer.field_70161_v) - viewer.field_70161_v;
        for (int line = -32; line <= 32; line++) {
            GL11.glVertex3d(line + offsetX, 0.0D, offsetZ - 32);
            GL11.glVertex3d(line + offsetX, 0.0D, offsetZ + 32);
            GL11.glVertex3d(offsetX - 32, 0.0D, line + offsetZ);
            GL11.glVertex3d(offsetX + 32, 0.0D, line + offsetZ);
        }
        GL11.glEnd();
        minecraft.func_147117_R().updateAnimations();
        // What lies within the render distance is in view.
        double far = minecraft.field_71474_y.field_151451_c * 16.0D;
        ICamera camera = bounds -> Math.abs(bounds.field_72340_a - viewer.field_70165_t) < far && Math.abs(bounds.field_72339_c - viewer.field_70161_v) < far;
        renderGlobal.func_174970_a(viewer, partialTicks, camera, frameCount++, false);
        renderGlobal.updateChunks(System.nanoTime() + 2000000L);
        renderGlobal.renderBlockLayer(false, viewer.field_70165_t, viewer.field_70163_u, viewer.field_70161_v);
        renderGlobal.renderEntities(viewer, camera, partialTicks);
        // The block under the crosshair is outlined unless a DrawBlockHighlightEvent listener draws it.
        MovingObjectPosition target = minecraft.field_71476_x;
        if (viewer instanceof EntityPlayer && target != null && target.field_72313_a == MovingObjectPosition.MovingObjectType.BLOCK
                && !MinecraftForge.EVENT_BUS.post(new DrawBlockHighlightEvent((EntityPlayer) viewer, target, 0, partialTicks)))
            renderGlobal.func_72731_b((EntityPlayer) viewer, target, 0, partialTicks);
        minecraft.field_71452_i.func_78874_a(viewer, partialTicks);
        renderGlobal.renderBlockLayer(true, viewer.field_70165_t, viewer.field_70163_u, viewer.field_70161_v);
        disableLightmap();
        renderGlobal.func_180447_b(partialTicks, 2);
        func_78474_d(partialTicks);
        GL11.glDisable(GL11.GL_FOG);
        MinecraftForge.EVENT_BUS.post(new RenderWorldLastEvent(partialTicks));
        if (minecraft.field_71474_y.field_74320_O == 0) {
            GlStateManager.func_179086_m(GL11.GL_DEPTH_BUFFER_BIT);
            GlStateManager.func_179096_D();
            func_78482_e(partialTicks);
            enableLightmap();
            minecraft.getItemRenderer().func_78440_a(partialTicks);
            disableLightmap();
            minecraft.getItemRenderer().func_78447_b(partialTicks);
        }
        GlStateManager.func_179097_i();
        GlStateManager.func_179098_w();
    }

    /** The lightmap shades what is drawn after: the second texture unit holds it, at the cell of full sky light and no block light. */
    private void enableLightmap() {
        GL13.glActiveTexture(GL13.GL_TEXTURE1);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, lightmapTexture.func_110552_b());
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL13.glMultiTexCoord2f(GL13.GL_TEXTURE1, 0.5F / 16.0F, 15.5F / 16.0F);
        GL13.glActiveTexture(GL13.GL_TEXTURE0);
    }

    private void disableLightmap() {
        GL13.glActiveTexture(GL13.GL_TEXTURE1);
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL13.glActiveTexture(GL13.GL_TEXTURE0);
    }

    /**
     * The fog, here the colour the frame is cleared to: the sky's blue by the time of day, greyed
     * by rain and darkened by thunder, then as Forge's FogColors listeners leave it.
     */
    private void updateFogColor(float partialTicks) {
        WorldClient world = minecraft.field_71441_e;
        float day = MathHelper.func_76131_a(MathHelper.func_76134_b(world.func_72826_c(partialTicks) * (float) Math.PI * 2.0F) * 2.0F + 0.5F, 0.1F, 1.0F);
        float[] color = {0.62F * day, 0.76F * day, 1.0F * day};
        float rain = world.func_72867_j(partialTicks), thunder = world.func_72819_i(partialTicks);
        float grey = (color[0] * 0.3F + color[1] * 0.59F + color[2] * 0.11F) * 0.6F;
        for (int i = 0; i < 3; i++) color[i] = (color[i] + (grey - color[i]) * rain) * (1.0F - thunder * 0.5F);
        EntityViewRenderEvent.FogColors event = new EntityViewRenderEvent.FogColors(minecraft.func_175606_aa(), partialTicks, color[0], color[1], color[2]);
        MinecraftForge.EVENT_BUS.post(event);
        GlStateManager.func_179082_a(event.red, event.green, event.blue, 1.0F);
        fogColor.clear();
        fogColor.put(event.red).put(event.green).put(event.blue).put(1.0F).flip();
    }

    /** One tick: the FOV modifier eases toward the player's, wider while it sprints. */
    public void func_78464_a() {
        field_78506_S = field_78507_R;
        float target = minecraft.field_71439_g != null && minecraft.field_71439_g.func_70051_ag() ? 1.15F : 1.0F;
        field_78507_R = Math.max(0.1F, Math.min(1.5F, field_78507_R + (target - field_78507_R) * 0.5F));
    }

    public float func_78481_a(float partialTicks, boolean useFovSetting) {
        float fov = 70.0F;
        if (useFovSetting) {
            fov = minecraft.field_71474_y.field_74334_X;
            fov *= field_78506_S + (field_78507_R - field_78506_S) * partialTicks;
        }
        return fov;
    }

    public void func_78482_e(float partialTicks) {
        Entity viewer = minecraft.func_175606_aa();
        if (viewer instanceof EntityLivingBase && ((EntityLivingBase) viewer).field_70737_aN > 0)
            GlStateManager.func_179114_b(-((EntityLivingBase) viewer).field_70737_aN * 1.4F, 0.0F, 0.0F, 1.0F);
    }

    public void func_78467_g(float partialTicks) {
        Entity viewer = minecraft.func_175606_aa();
        float eyes = viewer.func_70047_e();
        GlStateManager.func_179109_b(0.0F, 0.0F, -0.1F);
        if (minecraft.field_71474_y.field_74320_O > 0) {
            float distance = field_78491_C + (field_78490_B - field_78491_C) * partialTicks;
            GlStateManager.func_179109_b(0.0F, 0.0F, -distance);
            // The front view looks back at the player.
            if (minecraft.field_71474_y.field_74320_O == 2) GlStateManager.func_179114_b(180.0F, 0.0F, 1.0F, 0.0F);
        }
        GlStateManager.func_179114_b(viewer.field_70127_C + (viewer.field_70125_A - viewer.field_70127_C) * partialTicks, 1.0F, 0.0F, 0.0F);
        GlStateManager.func_179114_b(viewer.field_70126_B + (viewer.field_70177_z - viewer.field_70126_B) * partialTicks + 180.0F, 0.0F, 1.0F, 0.0F);
        GlStateManager.func_179109_b(0.0F, -eyes, 0.0F);
    }

    public void func_78479_a(float partialTicks, int pass) {
        GlStateManager.func_179128_n(GL11.GL_PROJECTION);
        GlStateManager.func_179096_D();
        double near = 0.05D, far = minecraft.field_71474_y.field_151451_c * 16 * 2.0D;
        double top = near * Math.tan(Math.toRadians(func_78481_a(partialTicks, true)) / 2);
        double right = top * minecraft.field_71443_c / minecraft.field_71440_d;
        GL11.glFrustum(-right, right, -top, top, near, far);
        GlStateManager.func_179128_n(GL11.GL_MODELVIEW);
        GlStateManager.func_179096_D();
        func_78482_e(partialTicks);
        // In a portal the view sways, the more the longer the player has been in it.
        if (minecraft.func_175606_aa() instanceof EntityPlayerSP) {
            EntityPlayerSP player = (EntityPlayerSP) minecraft.func_175606_aa();
            float portal = player.field_71080_cy + (player.field_71086_bY - player.field_71080_cy) * partialTicks;
            if (portal > 0.0F) GlStateManager.func_179114_b(portal * 15.0F * MathHelper.func_76126_a((player.field_70173_aa + partialTicks) * 0.2F), 0.0F, 0.0F, 1.0F);
        }
        func_78467_g(partialTicks);
    }

    /** A grey ramp: sky light times block light, brighter by day. */
    public void func_78472_g(float partialTicks) {
        WorldClient world = minecraft.field_71441_e;
        float sun = world == null ? 1.0F : MathHelper.func_76134_b(world.func_72826_c(partialTicks) * (float) Math.PI * 2.0F) * 0.5F + 0.5F;
        for (int i = 0; i < 256; i++) {
            float sky = (i / 16) / 15.0F * sun;
            float block = (i % 16) / 15.0F;
            int level = (int) (Math.min(1.0F, Math.max(sky, block)) * 255.0F);
            field_78504_Q[i] = 0xFF000000 | level << 16 | level << 8 | level;
        }
        lightmapTexture.func_110564_a();
    }

    /** Rain: blue streaks falling around the viewer, the more the stronger the rain. */
    public void func_78474_d(float partialTicks) {
        WorldClient world = minecraft.field_71441_e;
        float rain = world.func_72867_j(partialTicks);
        if (rain <= 0.0F) return;
        Entity viewer = minecraft.func_175606_aa();
        double fall = (world.func_72820_D() + viewer.field_70173_aa + partialTicks) * 0.7D;
        WorldRenderer renderer = Tessellator.func_178181_a().func_178180_c();
        GlStateManager.func_179147_l();
        GlStateManager.func_179120_a(770, 771, 1, 0);
        renderer.func_181668_a(GL11.GL_LINES, DefaultVertexFormats.field_181706_f);
        for (int x = -10; x <= 10; x++)
            for (int z = -10; z <= 10; z++) {
                int column = (int) Math.floor(viewer.field_70165_t) + x, row = (int) Math.floor(viewer.field_70161_v) + z;
                if (Math.floorMod(column * 31 + row * 17, 100) >= rain * 100.0F) continue;
                double dropX = column + 0.5D - viewer.field_70165_t, dropZ = row + 0.5D - viewer.field_70161_v;
                double dropY = 10.0D - (fall + Math.floorMod(column * 7 + row * 13, 20)) % 20.0D;
                renderer.func_181662_b(dropX, dropY, dropZ).func_181666_a(0.4F, 0.5F, 0.9F, 0.6F).func_181675_d();
                renderer.func_181662_b(dropX, dropY + 1.0D, dropZ).func_181666_a(0.4F, 0.5F, 0.9F, 0.6F).func_181675_d();
            }
        Tessellator.func_178181_a().func_78381_a();
        GlStateManager.func_179084_k();
    }
}
