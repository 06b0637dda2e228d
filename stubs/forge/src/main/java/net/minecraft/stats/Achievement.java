// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.stats.Achievement, written from 002_forge's callers.
package net.minecraft.stats;

public class Achievement extends StatBase {
    public Achievement(String id) { super(id); }
}
