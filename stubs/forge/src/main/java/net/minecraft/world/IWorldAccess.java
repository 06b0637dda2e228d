// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.world.IWorldAccess, the world's watcher that the renderer is, written from 002_forge's callers.
package net.minecraft.world;

import net.minecraft.util.BlockPos;

public interface IWorldAccess {
    void func_174960_a(BlockPos pos);
}
