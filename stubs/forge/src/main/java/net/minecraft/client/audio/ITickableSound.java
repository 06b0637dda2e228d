// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.audio.ITickableSound, written from 002_forge's callers.
package net.minecraft.client.audio;

import net.minecraft.util.ITickable;

public interface ITickableSound extends ISound, ITickable {
    boolean func_147667_k();
}
