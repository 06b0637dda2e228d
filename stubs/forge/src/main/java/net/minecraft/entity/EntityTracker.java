// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.entity.EntityTracker, written from 002_forge's callers.
package net.minecraft.entity;

import java.util.HashSet;
import java.util.Set;

public class EntityTracker {
    private final Set<Entity> tracked = new HashSet<>();

    public void track(Entity entity) { tracked.add(entity); }

    public void func_72790_b(Entity entity) { tracked.remove(entity); }
}
