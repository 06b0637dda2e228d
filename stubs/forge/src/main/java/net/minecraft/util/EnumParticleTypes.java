// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.util.EnumParticleTypes, written from 002_forge's callers.
package net.minecraft.util;

public enum EnumParticleTypes {
    CRIT, CRIT_MAGIC;

    public int func_179348_c() { return ordinal(); }
}
