// Stand-in for Forge: net.minecraftforge.client.event.RenderBlockOverlayEvent, written from 002_forge's callers.
package net.minecraftforge.client.event;

import net.minecraftforge.fml.common.eventhandler.Event;

/**
 * Forge's event also carries the player and the block; this one doesn't.
 */
public class RenderBlockOverlayEvent extends Event {
    public final OverlayType overlayType;

    public RenderBlockOverlayEvent(OverlayType overlayType) { this.overlayType = overlayType; }

    @Override
    public boolean isCancelable() { return true; }

    public enum OverlayType { FIRE, BLOCK, WATER }
}
