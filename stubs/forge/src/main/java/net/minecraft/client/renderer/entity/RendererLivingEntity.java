// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.renderer.entity.RendererLivingEntity, written from 002_forge's callers.
package net.minecraft.client.renderer.entity;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.model.ModelBase;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.entity.layers.LayerRenderer;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.common.MinecraftForge;
import org.lwjgl.BufferUtils;

public abstract class RendererLivingEntity<T extends EntityLivingBase> extends Render<T> {
    protected ModelBase mainModel;
    protected final List<LayerRenderer<T>> layerRenderers = new ArrayList<>();
    protected FloatBuffer brightnessBuffer = BufferUtils.createFloatBuffer(4);

    protected RendererLivingEntity(RenderManager manager, ModelBase model) {
        super(manager);
        mainModel = model;
    }

    public <V extends EntityLivingBase, U extends LayerRenderer<V>> boolean func_177094_a(U layer) {
        return layerRenderers.add((LayerRenderer<T>) layer);
    }

    /**
     * The model stands at its place turned by the yaw, upright, in blue; while the brightness
     * buffer is filled its colour is mixed in by its alpha. Then the layers and the name. A
     * listener that cancels Forge's RenderLivingEvent.Pre keeps the entity from being drawn.
     */
    @Override
    public void func_76986_a(T entity, double x, double y, double z, float yaw, float partialTicks) {
        if (MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Pre(entity, this, x, y, z))) return;
        GlStateManager.func_179094_E();
        func_77039_a(entity, x, y, z);
        GlStateManager.func_179114_b(180.0F - yaw, 0.0F, 1.0F, 0.0F);
        GlStateManager.func_179152_a(-1.0F, -1.0F, 1.0F);
        GlStateManager.func_179109_b(0.0F, -1.5078125F, 0.0F);
        float[] color = {0.23F, 0.44F, 0.85F};
        if (func_177092_a(entity, partialTicks, true)) {
            for (int i = 0; i < 3; i++) color[i] += (brightnessBuffer.get(i) - color[i]) * brightnessBuffer.get(3);
        }
        GlStateManager.func_179131_c(color[0], color[1], color[2], 1.0F);
        float age = entity.field_70173_aa + partialTicks;
        mainModel.func_78088_a(entity, 0, 0, age, entity.field_70759_as - entity.field_70177_z, entity.field_70125_A, 0.0625F);
        for (LayerRenderer<T> layer : layerRenderers)
            layer.func_177141_a(entity, 0, 0, partialTicks, age, entity.field_70759_as - entity.field_70177_z, entity.field_70125_A, 0.0625F);
        GlStateManager.func_179121_F();
        super.func_76986_a(entity, x, y, z, yaw, partialTicks);
    }

    /** The name shows over every living entity but the viewer's own, unless it is invisible. */
    @Override
    protected boolean func_177070_b(T entity) {
        Entity viewer = renderManager.field_78734_h;
        return entity != viewer && !entity.func_82150_aj();
    }

    protected void func_77039_a(T entity, double x, double y, double z) { GlStateManager.func_179137_b(x, y, z); }

    /** Red tint while hurt: the colour goes through the brightness buffer. */
    protected boolean func_177092_a(T entity, float partialTicks, boolean combineTextures) {
        if (entity.field_70737_aN <= 0) return false;
        brightnessBuffer.position(0);
        brightnessBuffer.put(1.0F).put(0.0F).put(0.0F).put(0.3F);
        brightnessBuffer.flip();
        return true;
    }
}
