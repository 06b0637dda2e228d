// Stand-in for Forge: net.minecraftforge.client.event.RenderGameOverlayEvent, written from 002_forge's callers.
package net.minecraftforge.client.event;

import net.minecraft.client.gui.ScaledResolution;
import net.minecraftforge.fml.common.eventhandler.Event;

public class RenderGameOverlayEvent extends Event {
    public final ElementType type;
    public final ScaledResolution resolution;
    public final float partialTicks;

    public RenderGameOverlayEvent(ElementType type, ScaledResolution resolution, float partialTicks) {
        this.type = type;
        this.resolution = resolution;
        this.partialTicks = partialTicks;
    }

    /**
     * Forge's ElementType has many more elements, such as HOTBAR and HEALTH; here there are only
     * two.
     */
    public enum ElementType { ALL, CROSSHAIRS }

    public static class Pre extends RenderGameOverlayEvent {
        public Pre(ElementType type, ScaledResolution resolution, float partialTicks) { super(type, resolution, partialTicks); }

        @Override
        public boolean isCancelable() { return true; }
    }

    public static class Post extends RenderGameOverlayEvent {
        public Post(ElementType type, ScaledResolution resolution, float partialTicks) { super(type, resolution, partialTicks); }
    }
}
