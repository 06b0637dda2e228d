// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.renderer.entity.RenderManager, written from 002_forge's callers.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.renderer.culling.ICamera;
import net.minecraft.entity.Entity;
import net.minecraft.world.World;

public class RenderManager {
    public double field_78730_l;
    public double field_78731_m;
    public double field_78728_n;
    public float field_78735_i;
    public float field_78732_j;
    public Entity field_78734_h;
    private final Map<String, RenderPlayer> skinMap = new HashMap<>();

    public RenderManager() {
        skinMap.put("default", new RenderPlayer(this, false));
        skinMap.put("slim", new RenderPlayer(this, true));
    }

    /** Forge: the player renderers by skin type. */
    public Map<String, RenderPlayer> getSkinMap() { return skinMap; }

    public void func_180597_a(World world, Entity viewer, float partialTicks) {
        field_78734_h = viewer;
        field_78735_i = viewer.field_70126_B + (viewer.field_70177_z - viewer.field_70126_B) * partialTicks;
        field_78732_j = viewer.field_70127_C + (viewer.field_70125_A - viewer.field_70127_C) * partialTicks;
        field_78730_l = viewer.field_70142_S + (viewer.field_70165_t - viewer.field_70142_S) * partialTicks;
        field_78731_m = viewer.field_70137_T + (viewer.field_70163_u - viewer.field_70137_T) * partialTicks;
        field_78728_n = viewer.field_70136_U + (viewer.field_70161_v - viewer.field_70136_U) * partialTicks;
    }

    public boolean func_178635_a(Entity entity, ICamera camera, double x, double y, double z) {
        return camera == null || camera.isBoundingBoxInFrustum(entity.func_174813_aQ());
    }
}
