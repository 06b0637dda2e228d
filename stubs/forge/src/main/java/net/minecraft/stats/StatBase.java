// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.stats.StatBase, written from 002_forge's callers.
package net.minecraft.stats;

public class StatBase {
    public final String id;

    public StatBase(String id) { this.id = id; }
}
