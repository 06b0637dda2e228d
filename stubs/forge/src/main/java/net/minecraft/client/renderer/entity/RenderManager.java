// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.renderer.entity.RenderManager, written from 002_forge's callers.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.entity.AbstractClientPlayer;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.WorldRenderer;
import net.minecraft.client.renderer.culling.ICamera;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.world.World;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.common.MinecraftForge;

public class RenderManager {
    public double field_78730_l;
    public double field_78731_m;
    public double field_78728_n;
    public float field_78735_i;
    public float field_78732_j;
    public Entity field_78734_h;
    private final Map<String, RenderPlayer> skinMap = new HashMap<>();
    private final RenderEntityItem itemRender = new RenderEntityItem(this);
    /**
     * Every entity but the players is a box of its size, unless invisible: green, red while hurt. A
     * living one is drawn only when no listener cancels Forge's RenderLivingEvent.Pre, which names
     * no renderer here, this box being no RendererLivingEntity.
     */
    private final Render<Entity> boxRender = new Render<Entity>(this) {
        @Override
        public void func_76986_a(Entity entity, double x, double y, double z, float yaw, float partialTicks) {
            if (entity instanceof EntityLivingBase && MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Pre((EntityLivingBase) entity, null, x, y, z))) return;
            if (entity.func_82150_aj()) {
                super.func_76986_a(entity, x, y, z, yaw, partialTicks);
                return;
            }
            double half = entity.field_70130_N / 2.0D;
            boolean hurt = entity instanceof EntityLivingBase && ((EntityLivingBase) entity).field_70737_aN > 0;
            WorldRenderer renderer = Tessellator.func_178181_a().func_178180_c();
            renderer.func_181668_a(7, DefaultVertexFormats.field_181706_f);
            renderer.box(x - half, y, z - half, x + half, y + entity.field_70131_O, z + half, hurt ? 0xFFD83A3A : 0xFF4E8A3A);
            Tessellator.func_178181_a().func_78381_a();
            super.func_76986_a(entity, x, y, z, yaw, partialTicks);
        }
    };

    public RenderManager() {
        skinMap.put("default", new RenderPlayer(this, false));
        skinMap.put("slim", new RenderPlayer(this, true));
    }

    /** Forge: the player renderers by skin type. */
    public Map<String, RenderPlayer> getSkinMap() { return skinMap; }

    public void func_180597_a(World world, Entity viewer, float partialTicks) {
        field_78734_h = viewer;
        field_78735_i = viewer.field_70126_B + (viewer.field_70177_z - viewer.field_70126_B) * partialTicks;
        field_78732_j = viewer.field_70127_C + (viewer.field_70125_A - viewer.field_70127_C) * partialTicks;
        field_78730_l = viewer.field_70142_S + (viewer.field_70165_t - viewer.field_70142_S) * partialTicks;
        field_78731_m = viewer.field_70137_T + (viewer.field_70163_u - viewer.field_70137_T) * partialTicks;
        field_78728_n = viewer.field_70136_U + (viewer.field_70161_v - viewer.field_70136_U) * partialTicks;
    }

    /**
     * Only the frustum decides here and a null camera passes; Minecraft asks the entity's
     * renderer, which also checks render distance and the entity's ignore-frustum flag.
     */
    public boolean func_178635_a(Entity entity, ICamera camera, double x, double y, double z) {
        return camera == null || camera.isBoundingBoxInFrustum(entity.func_174813_aQ());
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> Render<T> getEntityRenderObject(Entity entity) {
        // An unknown skin type gives null here, unlike Minecraft, which falls back to its default
        // player renderer.
        if (entity instanceof AbstractClientPlayer) return (Render<T>) skinMap.get(((AbstractClientPlayer) entity).func_175154_l());
        if (entity instanceof EntityItem) return (Render<T>) itemRender;
        // Minecraft looks up a renderer by the entity's class instead of one shared box.
        return (Render<T>) boxRender;
    }

    /** Draws the entity where it is, relative to the viewer's place, through its renderer, and its shadow. */
    public void renderEntityStatic(Entity entity, float partialTicks) {
        double x = entity.field_70142_S + (entity.field_70165_t - entity.field_70142_S) * partialTicks - field_78730_l;
        double y = entity.field_70137_T + (entity.field_70163_u - entity.field_70137_T) * partialTicks - field_78731_m;
        double z = entity.field_70136_U + (entity.field_70161_v - entity.field_70136_U) * partialTicks - field_78728_n;
        float yaw = entity.field_70126_B + (entity.field_70177_z - entity.field_70126_B) * partialTicks;
        Render<Entity> render = getEntityRenderObject(entity);
        render.func_76986_a(entity, x, y, z, yaw, partialTicks);
        // Minecraft also draws fire and applies the entity's light level around these calls.
        if (!entity.func_82150_aj()) render.func_76975_c(entity, x, y, z, 1.0F, partialTicks);
    }
}
