// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.world.WorldServer, written from 002_forge's callers.
package net.minecraft.world;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityTracker;

public class WorldServer extends World {
    private final EntityTracker entityTracker = new EntityTracker();

    public WorldServer(WorldSettings settings) { super(settings.seed, false); }

    public EntityTracker func_73039_n() { return entityTracker; }

    @Override
    public boolean func_72838_d(Entity entity) {
        entityTracker.track(entity);
        return super.func_72838_d(entity);
    }
}
