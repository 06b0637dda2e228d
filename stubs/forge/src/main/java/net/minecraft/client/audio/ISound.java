// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.audio.ISound, written from 002_forge's callers.
package net.minecraft.client.audio;

import net.minecraft.util.ResourceLocation;

public interface ISound {
    ResourceLocation getSoundLocation();

    boolean canRepeat();

    float getVolume();

    float getPitch();

    AttenuationType getAttenuationType();

    enum AttenuationType { NONE, LINEAR }
}
