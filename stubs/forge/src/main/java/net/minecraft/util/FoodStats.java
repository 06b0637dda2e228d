// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.util.FoodStats, written from 002_forge's callers.
package net.minecraft.util;

public class FoodStats {
    private float saturation = 5.0F;

    public float func_75115_e() { return saturation; }
}
