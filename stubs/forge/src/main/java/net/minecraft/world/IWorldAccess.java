// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.world.IWorldAccess, the world's watcher that the renderer is, written from 002_forge's callers.
package net.minecraft.world;

import net.minecraft.util.BlockPos;

public interface IWorldAccess {
    void func_174960_a(BlockPos pos);

    /** A particle the world spawns at the place, moving at the speed. */
    void func_180442_a(int particleId, boolean ignoreRange, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed, int... parameters);
}
