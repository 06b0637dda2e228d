// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.util.MathHelper, written from 002_forge's callers.
package net.minecraft.util;

public final class MathHelper {
    private MathHelper() {}

    public static float func_76126_a(float value) { return (float) Math.sin(value); }

    public static float func_76134_b(float value) { return (float) Math.cos(value); }

    public static float func_76131_a(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }
}
