// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.audio.PositionedSound, written from 002_forge's callers.
package net.minecraft.client.audio;

import net.minecraft.util.ResourceLocation;

/**
 * Holds no position or repeat delay, unlike Minecraft's class, which keeps and returns both.
 */
public abstract class PositionedSound implements ISound {
    protected final ResourceLocation positionedSoundLocation;
    protected float field_147662_b = 1.0F;
    protected float field_147663_c = 1.0F;
    protected boolean field_147659_g;
    protected ISound.AttenuationType field_147666_i = ISound.AttenuationType.LINEAR;

    protected PositionedSound(ResourceLocation location) { positionedSoundLocation = location; }

    public ResourceLocation getSoundLocation() { return positionedSoundLocation; }

    public boolean canRepeat() { return field_147659_g; }

    public float getVolume() { return field_147662_b; }

    public float getPitch() { return field_147663_c; }

    public ISound.AttenuationType getAttenuationType() { return field_147666_i; }
}
