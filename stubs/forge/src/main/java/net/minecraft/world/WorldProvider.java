// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.world.WorldProvider, written from 002_forge's callers.
package net.minecraft.world;

public class WorldProvider {
    /** The sun's angle as a fraction of a turn: 0 at noon (time 6000), cycling every 24000 ticks. */
    public float func_76563_a(long worldTime, float partialTicks) {
        int time = (int) (worldTime % 24000L);
        float angle = (time + partialTicks) / 24000.0F - 0.25F;
        if (angle < 0.0F) ++angle;
        if (angle > 1.0F) --angle;
        float eased = 1.0F - (float) ((Math.cos(angle * Math.PI) + 1.0D) / 2.0D);
        return angle + (eased - angle) / 3.0F;
    }
}
