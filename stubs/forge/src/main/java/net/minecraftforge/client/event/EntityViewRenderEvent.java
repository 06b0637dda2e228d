// Stand-in for Forge: net.minecraftforge.client.event.EntityViewRenderEvent, written from 002_forge's callers.
package net.minecraftforge.client.event;

import net.minecraft.entity.Entity;
import net.minecraftforge.fml.common.eventhandler.Event;

/**
 * Lacks the entity renderer and the camera block that Forge's version also carries.
 */
public class EntityViewRenderEvent extends Event {
    public final Entity entity;
    public final float renderPartialTicks;

    public EntityViewRenderEvent(Entity entity, float renderPartialTicks) {
        this.entity = entity;
        this.renderPartialTicks = renderPartialTicks;
    }

    public static class FogColors extends EntityViewRenderEvent {
        public float red;
        public float green;
        public float blue;

        public FogColors(Entity entity, float partialTicks, float red, float green, float blue) {
            super(entity, partialTicks);
            this.red = red;
            this.green = green;
            this.blue = blue;
        }
    }
}
