// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.entity.item.EntityTNTPrimed, written from 002_forge's callers.
package net.minecraft.entity.item;

import net.minecraft.entity.Entity;
import net.minecraft.world.World;

/** Primed TNT: its fuse burns down a tick at a time, and when it has burnt out the TNT is gone. */
public class EntityTNTPrimed extends Entity {
    public int field_70516_a = 80;

    public EntityTNTPrimed(World world) {
        super(world);
        field_70130_N = 0.98F;
        field_70131_O = 0.98F;
    }

    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        if (field_70516_a-- <= 0) field_70170_p.func_72973_f(this);
    }
}
