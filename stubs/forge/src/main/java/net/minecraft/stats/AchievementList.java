// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.stats.AchievementList, written from 002_forge's callers.
package net.minecraft.stats;

public final class AchievementList {
    public static final Achievement field_76004_f = new Achievement("achievement.openInventory");

    private AchievementList() {}
}
