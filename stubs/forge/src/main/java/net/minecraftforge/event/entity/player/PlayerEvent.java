// Stand-in for Forge: net.minecraftforge.event.entity.player.PlayerEvent, written from 002_forge's callers.
package net.minecraftforge.event.entity.player;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraftforge.fml.common.eventhandler.Event;

public class PlayerEvent extends Event {
    public final EntityPlayer entityPlayer;

    public PlayerEvent(EntityPlayer player) { entityPlayer = player; }
}
