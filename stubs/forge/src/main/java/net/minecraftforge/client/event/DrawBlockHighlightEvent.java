// Stand-in for Forge: net.minecraftforge.client.event.DrawBlockHighlightEvent, written from 002_forge's callers.
package net.minecraftforge.client.event;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.MovingObjectPosition;
import net.minecraftforge.fml.common.eventhandler.Event;

/**
 * Unlike Forge's event, this carries no RenderGlobal context and no current item.
 */
public class DrawBlockHighlightEvent extends Event {
    public final EntityPlayer player;
    public final MovingObjectPosition target;
    public final int subID;
    public final float partialTicks;

    public DrawBlockHighlightEvent(EntityPlayer player, MovingObjectPosition target, int subID, float partialTicks) {
        this.player = player;
        this.target = target;
        this.subID = subID;
        this.partialTicks = partialTicks;
    }

    @Override
    public boolean isCancelable() { return true; }
}
