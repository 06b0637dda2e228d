// Stand-in for Forge: net.minecraftforge.client.event.RenderLivingEvent, posted before a living entity is drawn; the Patcher stand-in's entity culling listens to it.
package net.minecraftforge.client.event;

import net.minecraft.client.renderer.entity.RendererLivingEntity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraftforge.fml.common.eventhandler.Event;

public class RenderLivingEvent extends Event {
    public final EntityLivingBase entity;
    public final RendererLivingEntity<?> renderer;
    public final double x;
    public final double y;
    public final double z;

    public RenderLivingEvent(EntityLivingBase entity, RendererLivingEntity<?> renderer, double x, double y, double z) {
        this.entity = entity;
        this.renderer = renderer;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Before the entity is drawn: a listener that cancels it keeps it from being drawn. */
    public static class Pre extends RenderLivingEvent {
        public Pre(EntityLivingBase entity, RendererLivingEntity<?> renderer, double x, double y, double z) { super(entity, renderer, x, y, z); }

        @Override
        public boolean isCancelable() { return true; }
    }
}
