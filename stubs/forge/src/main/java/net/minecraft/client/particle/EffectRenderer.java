// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.particle.EffectRenderer, written from 002_forge's callers.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;
import net.minecraft.util.EnumParticleTypes;

public class EffectRenderer {
    private final List<EntityFX> particles = new ArrayList<>();

    public List<EntityFX> particles() { return particles; }

    /** A burst of 16 particles of the type around the entity. */
    public void func_178926_a(Entity entity, EnumParticleTypes type) {
        for (int i = 0; i < 16; i++) {
            double x = entity.field_70165_t + (Math.random() - 0.5D) * entity.field_70130_N;
            double y = entity.field_70163_u + Math.random() * entity.field_70131_O;
            double z = entity.field_70161_v + (Math.random() - 0.5D) * entity.field_70130_N;
            func_178927_a(type.func_179348_c(), x, y, z, 0, 0, 0);
        }
    }

    public EntityFX func_178927_a(int particleId, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed, int... parameters) {
        EntityFX fx = new EntityFX(Minecraft.func_71410_x().field_71441_e, EnumParticleTypes.values()[particleId], x, y, z, xSpeed, ySpeed, zSpeed);
        particles.add(fx);
        return fx;
    }
}
