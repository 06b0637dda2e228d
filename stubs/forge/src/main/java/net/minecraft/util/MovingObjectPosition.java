// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.util.MovingObjectPosition, written from 002_forge's callers.
package net.minecraft.util;

import net.minecraft.entity.Entity;

public class MovingObjectPosition {
    public MovingObjectType field_72313_a;
    public EnumFacing field_178784_b;
    public Vec3 field_72307_f;
    public Entity field_72308_g;
    private BlockPos blockPos;

    public MovingObjectPosition(MovingObjectType type, Vec3 hit, EnumFacing side, BlockPos pos) {
        field_72313_a = type;
        field_72307_f = hit;
        field_178784_b = side;
        blockPos = pos;
    }

    /** The entity that the look meets at the hit point. */
    public MovingObjectPosition(Entity entity, Vec3 hit) {
        this(MovingObjectType.ENTITY, hit, null, null);
        field_72308_g = entity;
    }

    public BlockPos func_178782_a() { return blockPos; }

    public enum MovingObjectType { MISS, BLOCK, ENTITY }
}
