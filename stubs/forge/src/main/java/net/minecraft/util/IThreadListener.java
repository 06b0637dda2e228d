// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.util.IThreadListener, written from 002_forge's callers.
package net.minecraft.util;

public interface IThreadListener {
    boolean func_152345_ab();
}
