// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.audio.SoundHandler, written from 002_forge's callers.
package net.minecraft.client.audio;

import java.util.ArrayList;
import java.util.List;

public class SoundHandler {
    private final List<ISound> playing = new ArrayList<>();
    /** Every sound played, in order: the stand-in's report of what would have been heard. */
    public final List<ISound> played = new ArrayList<>();

    /** No audio device here: a sound "plays" by being logged and kept in the playing list until stopped or done. */
    public void func_147682_a(ISound sound) {
        System.out.println("[Sound] " + sound.getSoundLocation() + " volume " + sound.getVolume() + " pitch " + sound.getPitch());
        played.add(sound);
        playing.add(sound);
    }

    public void func_147683_b(ISound sound) { playing.remove(sound); }

    /** Ticks the tickable sounds and drops those that are done. */
    public void update() {
        for (ISound sound : new ArrayList<>(playing)) {
            if (sound instanceof ITickableSound) {
                ((ITickableSound) sound).func_73660_a();
                if (((ITickableSound) sound).func_147667_k()) playing.remove(sound);
            }
        }
    }

    public boolean isPlaying(ISound sound) { return playing.contains(sound); }
}
