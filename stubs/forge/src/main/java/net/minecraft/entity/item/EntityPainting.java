// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.entity.item.EntityPainting, written from 002_forge's callers.
package net.minecraft.entity.item;

import net.minecraft.entity.Entity;
import net.minecraft.world.World;

public class EntityPainting extends Entity {
    public EntityPainting(World world) { super(world); }
}
