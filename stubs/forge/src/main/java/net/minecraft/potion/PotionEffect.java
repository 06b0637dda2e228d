// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.potion.PotionEffect, written from 002_forge's callers.
package net.minecraft.potion;

import net.minecraft.entity.EntityLivingBase;

public class PotionEffect {
    private final String name;
    private int duration;
    private final int amplifier;

    public PotionEffect(String name, int duration, int amplifier) {
        this.name = name;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    /** One tick of the effect: true while it has ticks left. */
    public boolean func_76455_a(EntityLivingBase entity) {
        if (duration > 0) --duration;
        return duration > 0;
    }

    public String func_76453_d() { return name; }

    public int func_76459_b() { return duration; }

    public int func_76458_c() { return amplifier; }
}
