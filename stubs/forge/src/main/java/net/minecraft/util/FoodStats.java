// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.util.FoodStats, written from 002_forge's callers.
package net.minecraft.util;

/** Hunger's saturation: effort adds exhaustion, and each 4 of it take a point of saturation. */
public class FoodStats {
    private float saturation = 5.0F;
    private float exhaustion;

    public float func_75115_e() { return saturation; }

    public void addExhaustion(float effort) {
        exhaustion += effort;
        while (exhaustion > 4.0F) {
            exhaustion -= 4.0F;
            saturation = Math.max(saturation - 1.0F, 0.0F);
        }
    }
}
