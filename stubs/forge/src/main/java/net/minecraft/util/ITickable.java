// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.util.ITickable, written from 002_forge's callers.
package net.minecraft.util;

public interface ITickable {
    void func_73660_a();
}
